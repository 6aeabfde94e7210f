package com.valmelor.ad_base.bean

/** The answer of Api.queryPersonalAuth; its callers read nothing from it. */
class PersonalAuthInfo
