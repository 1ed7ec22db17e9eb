/*
 * Pairs the baby form's view with its presenter. The view asks the presenter to add or update a
 * baby using the user's phone and key. The presenter answers through the matching success method
 * or through failedMessage.
 */
package com.obbeno.bundatexttalk.mvp.baby.crud

import com.obbeno.bundatexttalk.base.BasePresenter
import com.obbeno.bundatexttalk.base.BaseView
import com.obbeno.bundatexttalk.data.model.AddBaby
import com.obbeno.bundatexttalk.data.model.UpdateBaby

interface CrudBabyContract {

    interface View : BaseView<Presenter> {

        fun successAddBaby(data: AddBaby)

        fun successUpdateBaby(data: UpdateBaby)

        fun failedMessage(errorMessage: String)


    }

    interface Presenter : BasePresenter {


        /**
         * Adding ties the new baby to member_id, while updating targets an existing record by
         * baby_id.
         */
        fun addBaby(phone: String,
                    key: String,
                    name: String,
                    birth_date: String,
                    child_number: Int,
                    sex: String,
                    member_id: Int)

        fun updateBaby(phone: String,
                       key: String,
                       name: String,
                       birth_date: String,
                       child_number: Int,
                       sex: String,
                       baby_id: Int)

        /**
         * The fragment calls this from onDestroy to release pending repository work.
         */
        fun clearDisposable()
    }
}
