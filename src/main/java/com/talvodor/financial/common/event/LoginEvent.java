package com.talvodor.financial.common.event;

/** Posted once a user has signed in or registered. */
public class LoginEvent {
}
