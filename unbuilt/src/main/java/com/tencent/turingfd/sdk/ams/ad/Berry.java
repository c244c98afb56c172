/*
 * Tracks timed signal sessions per key and reports them to one shared Filbert listener. For each
 * new key, register adds a Session to Cepheus.eventListeners and a LevelCallback to
 * Cepheus.keyCallbacks, and removeKey detaches both. A Session collects snapshots from start,
 * progress and end events. On end it thins them to at most eight, turns them into Betelnut records
 * inside a Bergamot and reports result code 1 or 2. A LevelCallback reports code 3 with no
 * payload, and every report goes through dispatch.
 */
package com.tencent.turingfd.sdk.ams.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class Berry {
    public static final Vulpecula factory = new Vulpecula() {
        @Override
        public final Object obtain() {
            return new Berry();
        }
    };
    /**
     * Maps each key to its Session, so register can skip known keys and removeKey can find the
     * object to detach.
     */
    public HashMap sessions = new HashMap();
    /**
     * Maps each key to its LevelCallback, used the same way as sessions.
     */
    public HashMap callbacks = new HashMap();
    /**
     * One listener serves all keys, and each register call replaces it.
     */
    public Filbert listener;

    public static Berry obtain() {
        return (Berry) factory.get();
    }

    public final void register(String key, int level, Filbert callback) {
        this.listener = callback;
        // Only the first register for a key creates objects, so a later call with another level
        // keeps the first level but still swaps the listener.
        if (this.sessions.get(key) == null) {
            Session session = new Session(key, level);
            this.sessions.put(key, session);
            Cepheus.eventListeners.add(session);
        }
        if (this.callbacks.get(key) == null) {
            LevelCallback levelCallback = new LevelCallback(level);
            this.callbacks.put(key, levelCallback);
            Cepheus.keyCallbacks.add(levelCallback);
        }
    }

    /**
     * Each object is taken out of its Cepheus list before its map entry is dropped, so no stale
     * object keeps reporting.
     */
    public final void removeKey(String key) {
        Session session = (Session) this.sessions.get(key);
        Cepheus.eventListeners.remove(session);
        this.sessions.remove(key);
        LevelCallback levelCallback = (LevelCallback) this.callbacks.get(key);
        Cepheus.keyCallbacks.remove(levelCallback);
        this.callbacks.remove(key);
    }

    public final class SignalSnapshot {
        public final int kind;
        public final float quality;
        public final float strength;
        public final float noise;
        public final float offset;

        public SignalSnapshot(int kind, float strength, float quality, float noise, float offset) {
            this.kind = kind;
            this.strength = strength;
            this.quality = quality;
            this.noise = noise;
            this.offset = offset;
        }
    }

    /**
     * Reports a key signal as result code 3 with a null Bergamot, using the level fixed at
     * construction.
     */
    public final class LevelCallback implements KeyCallback {
        public int level;

        public LevelCallback(int level) {
            this.level = level;
        }

        @Override // com.tencent.turingfd.sdk.ams.ad.KeyCallback
        public final void fire(String key) {
            Berry.dispatch(Berry.this, key, this.level, 3, null);
        }
    }

    /**
     * Holds the open session for one key, where startTime of -1 means no session is open.
     */
    public final class Session implements Chamaeleon {
        public String key;
        public ArrayList events = new ArrayList();
        public long startTime = -1;
        public long durationMs;
        public boolean weakSignal = false;
        public boolean strongSignal = false;
        public int slot;

        public Session(String key, int level) {
            this.slot = level;
            this.key = key;
        }

        @Override
        public final void onEvent(ComaBerenices event) {
            if (!this.key.equals(event.key)) {
                return;
            }
            // Both flags are overwritten by every matching event and cleared by reset, so the
            // flags read on end come from the end event alone.
            weakSignal = event.level <= 0;
            strongSignal = event.status == 0;
            switch (event.action) {
                case 0:
                    // A new start drops any session already open.
                    reset();
                    startTime = System.currentTimeMillis();
                    events.add(new SignalSnapshot(0, event.strength, event.quality, event.noise, event.offset));
                    return;
                case 1:
                    // An end with no session open has nothing to report.
                    if (startTime == -1) {
                        return;
                    }
                    durationMs = System.currentTimeMillis() - startTime;
                    events.add(new SignalSnapshot(1, event.strength, event.quality, event.noise, event.offset));
                    ArrayList sampled = new ArrayList();
                    // Up to eight snapshots are reported as they are.
                    if (events.size() <= 8) {
                        sampled.addAll(events);
                    } else {
                        // Keep the first and last snapshot and sample the ones in between
                        SignalSnapshot firstSnapshot = (SignalSnapshot) events.get(0);
                        SignalSnapshot lastSnapshot = (SignalSnapshot) events.get(events.size() - 1);
                        events.remove(firstSnapshot);
                        events.remove(lastSnapshot);
                        // With 20 snapshots, 18 remain after removing the ends, so step is
                        // ceil(18/6) = 3 and i takes 1, 4, 7, 10, 13 and 16. That gives 6 middles
                        // plus the two ends, 8 in all.
                        int step = (int) Math.ceil((float) events.size() / 6);
                        sampled.add(firstSnapshot);
                        for (int i = 1; i < events.size(); i += step) {
                            sampled.add(events.get(i));
                        }
                        sampled.add(lastSnapshot);
                    }
                    Bergamot bergamot = new Bergamot();
                    bergamot.duration = (int) durationMs;
                    bergamot.startTime = startTime;
                    ArrayList results = new ArrayList();
                    Iterator it = sampled.iterator();
                    while (it.hasNext()) {
                        SignalSnapshot snapshot = (SignalSnapshot) it.next();
                        Betelnut betelnut = new Betelnut();
                        // Snapshot kinds 0, 1, 2 and 3 become record kinds 1, 3, 2 and 4, and any
                        // other kind becomes 0.
                        switch (snapshot.kind) {
                            case 0:
                                betelnut.kind = 1;
                                break;
                            case 1:
                                betelnut.kind = 3;
                                break;
                            case 2:
                                betelnut.kind = 2;
                                break;
                            case 3:
                                betelnut.kind = 4;
                                break;
                            default:
                                betelnut.kind = 0;
                                break;
                        }
                        betelnut.strength = snapshot.strength;
                        betelnut.quality = snapshot.quality;
                        betelnut.noise = snapshot.noise;
                        betelnut.offset = snapshot.offset;
                        results.add(betelnut);
                    }
                    bergamot.snapshots = results;
                    // A weak level sets bit 1 and a status of 0 sets bit 2, and either one makes
                    // the report code 2 instead of 1.
                    if (weakSignal || strongSignal) {
                        if (weakSignal) {
                            bergamot.flags = 1 | bergamot.flags;
                        }
                        if (strongSignal) {
                            bergamot.flags = 2 | bergamot.flags;
                        }
                        Berry.dispatch(Berry.this, this.key, slot, 2, bergamot);
                    } else {
                        Berry.dispatch(Berry.this, this.key, slot, 1, bergamot);
                    }
                    // Clearing after the report makes a second end with no new start return early.
                    reset();
                    return;
                case 2:
                    SignalSnapshot snapshot;
                    // A progress event with no open session starts one, recording its snapshot as
                    // kind 0 and starting the clock.
                    if (startTime != -1) {
                        snapshot = new SignalSnapshot(2, event.strength, event.quality, event.noise, event.offset);
                    } else {
                        reset();
                        snapshot = new SignalSnapshot(0, event.strength, event.quality, event.noise, event.offset);
                        startTime = System.currentTimeMillis();
                    }
                    events.add(snapshot);
                    return;
                // Action 3 cancels the session without any report.
                case 3:
                    reset();
                    return;
                default:
                    return;
            }
        }

        public final void reset() {
            this.startTime = -1;
            this.durationMs = 0;
            this.events.clear();
            this.weakSignal = false;
            this.strongSignal = false;
        }
    }

    /**
     * Reports to whichever listener was set last, and does nothing if register was never called.
     */
    public static void dispatch(Berry berry, String key, int level, int event, Bergamot bergamot) {
        Filbert callback = berry.listener;
        if (callback != null) {
            callback.onResult(key, level, event, bergamot);
        }
    }
}
