/*
 * Turns the fragment's add and update requests into BabyRepository calls. Each repository callback
 * is routed back to the same view: successes go to successAddBaby or successUpdateBaby, and errors
 * go to failedMessage. The presenter keeps no state beyond the repository and the view, and
 * clearDisposable is passed straight through.
 */
package com.obbeno.bundatexttalk.mvp.baby.crud

import com.obbeno.bundatexttalk.data.model.AddBaby
import com.obbeno.bundatexttalk.data.model.UpdateBaby
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyDataSource
import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyRepository

class CrudBabyPresenter(

        val babyRepository: BabyRepository,
        val babyView: CrudBabyContract.View) : CrudBabyContract.Presenter {
    /**
     * Registers itself on the view at construction, filling the fragment's lateinit presenter. The
     * fragment's save path and onDestroy read that property, so construction must come first.
     */
    init {
        babyView.presenter = this
    }

    override fun addBaby(phone: String,
                         key: String,
                         name: String,
                         birth_date: String,
                         child_number: Int,
                         sex: String,
                         member_id: Int) {

        // Arguments pass through unchanged, and the anonymous callback only forwards the outcome
        // to babyView.
        babyRepository.addBaby(
                phone = phone,
                key = key,
                name = name,
                birth_date = birth_date,
                child_number = child_number,
                sex = sex,
                member_id = member_id,
                callback = object : BabyDataSource.AddBabyCallback {

                    override fun successAddBaby(data: AddBaby) {
                        babyView.successAddBaby(data)
                    }

                    override fun failedMessage(errorMessage: String) {
                        babyView.failedMessage(errorMessage)
                    }
                })
    }


    override fun updateBaby(
            phone: String,
            key: String,
            name: String,
            birth_date: String,
            child_number: Int,
            sex: String,
            baby_id: Int) {
        // Uses the same forwarding as addBaby, with baby_id selecting the record and
        // UpdateBabyCallback carrying the result.
        babyRepository.updateBaby(
                phone = phone,
                key = key,
                name = name,
                birth_date = birth_date,
                child_number = child_number,
                sex = sex,
                baby_id = baby_id,
                callback = object : BabyDataSource.UpdateBabyCallback {

                    override fun successUpdateBaby(data: UpdateBaby) {
                        babyView.successUpdateBaby(data)
                    }

                    override fun failedMessage(errorMessage: String) {
                        babyView.failedMessage(errorMessage)
                    }
                })
    }

    /**
     * Delegates to the repository; the fragment triggers this from onDestroy.
     */
    override fun clearDisposable() {
        babyRepository.clearDisposable()
    }
}
