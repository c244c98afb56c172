/*
 * Builds a labelled input row from a layout resource and switches it among plain text, password
 * and verification-code modes chosen by the cel_mode attribute. initView reads the styled
 * attributes once, caches the child views, then shows or hides the password toggle and the
 * code-send area for the mode and applies editability. In password mode, clicks on the toggle flip
 * between masked and plain text through onClick. In code mode, startCountdown, the inner Handler
 * and onCountdownFinished share countdownIdle and the remaining-seconds count to swap the send
 * button for a ticking label and back again. Error text is shown by showError and hidden on focus,
 * on click or by hideError.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.financial.R;

/**
 * [合并组件：多种状态之间的切换]
 * 
 */
public class CombineEditLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Set from the cel_mode attribute in initView; setOnSendCodeClickListener and startCountdown
     * return early outside CAPTCHA mode.
     */
    public InputMode inputMode = InputMode.NORMAL; // 输入框类别    
    /**
     * Read once in initView; changing it later does not re-enable or disable the editor.
     */
    public boolean editable = true;       // 是否可编辑
    
    // [CAPTCHA] 倒计时相关
    public int countdownSeconds = 60; // 验证码倒计时秒数
    /**
     * Created only in CAPTCHA mode, so it stays null otherwise; onDetachedFromWindow relies on
     * that null to skip the countdown reset.
     */
    public CountdownHandler countdownHandler = null;
    /**
     * True while no countdown runs; startCountdown refuses to start again while it is false, and
     * the handler drops every message while it is true, which is how a finished or detached
     * countdown stops ticking.
     */
    public boolean countdownIdle = true;
    
    // [PASSWORD] 密码明文状态
    public boolean passwordVisible = true;     // 为true时密码以明文显示
    
    public View topContainer;
    public TextView titleView;
    public EditText editor;
    public View bottomLine;
    public ImageView passwordToggle;
    public View captchaContainer;
    public TextView captchaSendView;
    public TextView captchaCountdownView;
    public TextView errorView;
    
    public CombineEditLayout(Context context) {
        this(context, null);
    }
    public CombineEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CombineEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
    
    public final void initView(Context context, AttributeSet attrs) {
        // Inflating into this view must come first, because every findViewById below looks up
        // children of the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.common_layout_combine_edit, this);
        
        // Empty defaults keep the views blank when the widget is built from code with no
        // attributes.
        String title = "", hint = "", content = "", tag = "";
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.CombineEditLayout, 0, 0);
            // An unknown mode code falls back to NORMAL.
            inputMode = InputMode.fromCode(typedArray.getInt(R.styleable.CombineEditLayout_cel_mode, 0));
            editable = typedArray.getBoolean(R.styleable.CombineEditLayout_cel_editable, true);
            title = typedArray.getString(R.styleable.CombineEditLayout_cel_title);
            hint = typedArray.getString(R.styleable.CombineEditLayout_cel_hint);
            content = typedArray.getString(R.styleable.CombineEditLayout_cel_content);
            tag = typedArray.getString(R.styleable.CombineEditLayout_cel_tag);
            // The array must be recycled after use and not read afterwards.
            typedArray.recycle();   
        }
        
        topContainer = findViewById(R.id.rl_top_container);
        titleView = findViewById(R.id.tv_left);
        editor = findViewById(R.id.et_input);
        bottomLine = findViewById(R.id.v_bottom_line);
        passwordToggle = findViewById(R.id.iv_password);
        captchaContainer = findViewById(R.id.fl_captcha);
        captchaSendView = findViewById(R.id.tv_captcha_send);   // 未倒计时前显示
        captchaCountdownView = findViewById(R.id.tv_captcha_countdown);     // 倒计时时显示
        errorView = findViewById(R.id.tv_error_info);
        
        titleView.setText(title);
        editor.setText(content);
        editor.setHint(hint);
        editor.setTag(tag);
        
        // 密码输入
        if (inputMode == InputMode.PASSWORD) {
            // The visible-password input type shows the text in clear at start, matching the
            // initial true value of passwordVisible, so the first toggle click masks it.
            editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordToggle.setVisibility(VISIBLE);
            captchaContainer.setVisibility(GONE);
            
            passwordToggle.setOnClickListener(this);     // 密码是否明文切换
        }
        // 验证码输入
        else if (inputMode == InputMode.CAPTCHA) {
            // Only this mode gets a handler; the send view starts visible and the countdown label
            // hidden until startCountdown swaps them.
            countdownHandler = new CountdownHandler();
            editor.setInputType(InputType.TYPE_CLASS_NUMBER);    // 数字输入
            passwordToggle.setVisibility(GONE);
            captchaContainer.setVisibility(VISIBLE);
            captchaSendView.setVisibility(VISIBLE);
            captchaCountdownView.setVisibility(GONE);
        }
        // 一般输入
        else {
            editor.setInputType(InputType.TYPE_CLASS_TEXT);    // 文字输入
            passwordToggle.setVisibility(GONE);
            captchaContainer.setVisibility(GONE);
        }

        // 输入框：是否可编辑切换                
        if (editable) {
            editor.setEnabled(true);
            editor.setClickable(true);
            editor.setFocusable(true);
            // Clicks on the editor reach onClick, which hides a shown error.
            editor.setOnClickListener(this);
            
            // 输入框：底边线状态切换
            editor.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The bottom line's selected state follows focus, so a state-list drawable on
                    // it can mark the focused row.
                    bottomLine.setSelected(hasFocus);
                    
                    // 隐藏错误状态
                    if (hasFocus && errorView.getVisibility() == View.VISIBLE) {
                        // INVISIBLE rather than GONE keeps the error's space, so the rows below do
                        // not shift when it hides.
                        errorView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else { // 去除EditText的点击事件，不让输入框显示光标
            editor.setEnabled(false);   
            editor.setFocusable(false);
            editor.setClickable(false);
            // With no key listener and no movement method the field takes no typing and shows no
            // cursor, even if it gets focus later.
            editor.setKeyListener(null);    
            editor.setMovementMethod(null);
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onCountdownFinished sets countdownIdle, so any delayed tick still queued is dropped by
        // the handler instead of updating a detached view.
        if (countdownHandler != null) {
            // 保证倒计时取消; the send button shows again for a new code
            onCountdownFinished();
        }
    }
    
    /**
     * 不同输入框的类别
     */
    public enum InputMode {
        NORMAL(0),
        PASSWORD(1),
        CAPTCHA(2),
        ;
        /**
         * Linear scan over the three constants; for example code 2 gives CAPTCHA, while 5 or -1
         * matches none and yields NORMAL.
         */
        public static InputMode fromCode(int code) {
            for (InputMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return NORMAL;
        }
        public int code;
        private InputMode(int code) {
            this.code = code;
        }
    }

    // ------------- common property method ----------------
    /* 获取当前输入框 */
    public EditText getEditor() {
        return editor;
    }
    
    /* 获取当前文本框的值 */
    public String getText() {
        return editor.getText().toString();
    }   
    
    /* 点击监听设置到顶部容器上 */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes to the top container only, not to this FrameLayout, so taps on the
        // error area do not trigger it; the transparent selector background gives that container
        // press feedback.
        topContainer.setOnClickListener(l);
        topContainer.setBackgroundResource(R.drawable.selector_background_transparency);
    }

    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored and the current title stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
    
    /**
     * 设置文本
     */
    public void setText(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            // The cursor is moved to the end of non-empty text; the other branch skips
            // setSelection because content may be null and has no length to read.
            editor.setText(content);
            editor.setSelection(content.length());
        } else {
            editor.setText(content);
        }
    }

    /** 设置输入框的输入类型 */
    public void setInputType(int inputType) {
        // Overrides the input type chosen for the mode in initView, including the password or
        // number type.
        editor.setInputType(inputType);
    }
    
    // ------------------ special property method ----------------------------
    
    /**
     * [PASSWORD]点击开关切换密码明文/密文；点击输入框时隐藏错误提示
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_password:
            // passwordVisible starts true, so the first click masks the text and each later click
            // flips the state.
            if (passwordVisible) {
                maskPassword();
            } else {
                showPassword();
            }
            break;

        case R.id.et_input:
            // 若存在错误提示，光标重新聚焦则隐藏错误提示
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.INVISIBLE);
            }
            break;

        default:
            break;
        }
    }

    /** 隐藏密码 */
    public void maskPassword() {
        passwordVisible = false;
        // The cursor position is read before the transformation changes and put back after it, so
        // toggling does not move the caret.
        int selectionStart = editor.getSelectionStart();
        editor.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editor.setSelection(selectionStart);
        passwordToggle.setImageResource(R.drawable.lib_hide_password);
    }
    
    /** 显示密码 */
    public void showPassword() {
        passwordVisible = true;
        int selectionStart = editor.getSelectionStart();
        editor.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        editor.setSelection(selectionStart);
        passwordToggle.setImageResource(R.drawable.lib_view_password);
    }
    
    /* 是否显示错误信息 */
    public boolean isErrorShowing() {
        // The error counts as showing only when VISIBLE; INVISIBLE, as set by the hide paths,
        // reads as not showing.
        return errorView.getVisibility() == View.VISIBLE;
    }
    
    /* 显示错误信息 */
    public void showError(String errorInfo) {
        errorView.setText(errorInfo);
        errorView.setVisibility(View.VISIBLE);
    }
    
    /* 隐藏错误信息 */
    public void hideError() {
        // Only a visible error is changed; an error view in any other state is left as it is.
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }
    
    // ------------------ for captcha ----------------------------------------
    
    /**
     * [CAPTCHA]设置验证码状态
     */
    public void setCaptchaEnable(boolean enable) {
        // Enables or disables only the send view; onCountdownFinished calls this with true, so the
        // button comes back enabled when a countdown ends.
        captchaSendView.setEnabled(enable);
    }
    
    /**
     * [CAPTCHA]获取验证码按钮点击后的回调
     */
    public void setOnSendCodeClickListener(OnClickListener l) {
        // Outside CAPTCHA mode the listener is dropped without any effect.
        if (inputMode != InputMode.CAPTCHA) {
            return;
        }
        captchaSendView.setOnClickListener(l);
    }
    
    /**
     * [CAPTCHA]是否能通过点击【重新获取】按钮触发倒计时
     */
    public void setResendClickable(boolean clickable) {
        // Also makes the send view visible whether or not a countdown is running.
        captchaSendView.setClickable(clickable);
        captchaSendView.setVisibility(View.VISIBLE);
    }
    
    /**
     * [CAPTCHA]启动倒计时
     */
    public void startCountdown() {
        if (inputMode != InputMode.CAPTCHA) {
            return;
        }
        // 防止重复启动倒计时
        if (!countdownIdle) {
            return;
        }
        
        // Marking the countdown busy first means a second call during the countdown returns at the
        // idle check.
        countdownIdle = false;
        captchaCountdownView.setVisibility(View.VISIBLE);
        captchaSendView.setVisibility(View.GONE);
        // The label starts at the full count, for example 60, before the first tick lowers it.
        captchaCountdownView.setText(String.format(
                getResources().getString(R.string.common_captcha_countdown_text),
                countdownSeconds));
        // 重置剩余秒数
        countdownHandler.resetCountdown();
        // Message code 1 is the only one the handler reacts to; the first tick comes one second
        // after start.
        countdownHandler.sendEmptyMessageDelayed(1, 1000L);
    }
        
    /**
     * [CAPTCHA]倒计时逻辑
     */
    public class CountdownHandler extends Handler {
        /**
         * Captured when the handler is built in initView; resetCountdown reloads it at each start,
         * so a changed countdownSeconds takes effect on the next countdown.
         */
        public int remainingSeconds = countdownSeconds;
        
        /* 倒计时空闲时忽略所有消息 */
        @Override
        public void dispatchMessage(Message msg) {
            // Overriding dispatchMessage puts the idle check in front of every message before any
            // other handling.
            if (countdownIdle) {
                return;
            }
            if (msg.what == 1) {
                // Trace with 60 seconds: start shows 60, the ticks show 59 down to 1 at one-second
                // steps, and the tick after showing 1 finishes, about 60 seconds after start.
                if (remainingSeconds > 1) {
                    remainingSeconds--;
                    captchaCountdownView.setText(String.format(
                            getResources().getString(R.string.common_captcha_countdown_text),
                            remainingSeconds));
                    sendEmptyMessageDelayed(1, 1000L);
                } else {
                    // No further message is posted on this path, so the tick loop ends here.
                    onCountdownFinished();
                }
            }
        }
        
        public void resetCountdown() {
            remainingSeconds = countdownSeconds;
        }
    }
    
    /**
     * [CAPTCHA]倒计时结束
     */
    public void onCountdownFinished() {
        // This is the shared end path for the last tick and for detaching; clearing the flag both
        // allows a new start and makes the handler ignore stray ticks.
        countdownIdle = true;
        captchaCountdownView.setVisibility(View.GONE);
        captchaSendView.setVisibility(View.VISIBLE);
        setCaptchaEnable(true); 
    }
}
