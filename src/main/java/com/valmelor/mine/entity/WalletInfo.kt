package com.valmelor.mine.entity

/** The user's balance in yuan. */
class WalletInfo(var amount: Double? = null)
