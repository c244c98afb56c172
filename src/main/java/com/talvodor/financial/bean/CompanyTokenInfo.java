package com.talvodor.financial.bean;

/** A company switch answer: the token for the company, the user's uid and the company's name, as a login's. */
public class CompanyTokenInfo extends LoginData {
}
