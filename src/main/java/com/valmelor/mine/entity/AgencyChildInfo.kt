package com.valmelor.mine.entity

/** A direct invitee in the agency list: the agency fields plus whether the row links to the detail (0 hides it). */
class AgencyChildInfo : AgencyInfo() {
    var showDetail: Int? = 0
}
