/*
 * Splits the feedback form between view and presenter. The view supplies the type, text and
 * uploaded picture addresses. The presenter loads types, uploads one picture per call and submits,
 * reporting back through the view.
 */
package com.valmelor.mine.ui.feedback

import app.base.BasePresenter
import app.base.BaseView
import com.valmelor.mine.entity.ProblemTypeInfo

interface FeedbackContract {
    interface View : BaseView<Presenter> {
        fun getInput(): String
        /** The addresses of the uploaded pictures. */
        fun getOssFileList(): ArrayList<String>
        fun getProblemType(): String
        fun setTypeData(data: ArrayList<ProblemTypeInfo>)
        fun submitSuccess()
        fun uploadSuccess(data: String)
        fun uploadFail(filePath: String)
    }

    interface Presenter : BasePresenter {
        fun loadProblemTypes()
        fun uploadImage(path: String)
        fun submit()
    }
}
