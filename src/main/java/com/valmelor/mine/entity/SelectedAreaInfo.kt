/*
 * One area on the picked path: its id, name and grade.
 */
package com.valmelor.mine.entity

class SelectedAreaInfo(var id: Int, var name: String?, var grade: Int)
