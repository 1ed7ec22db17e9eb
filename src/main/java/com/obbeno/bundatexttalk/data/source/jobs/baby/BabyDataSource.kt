/*
 * Defines a callback-based contract for fetching, adding and updating baby records. Results reach
 * callers through listener objects, not Observables. Each operation has its own callback interface
 * with a typed success method and a failedMessage(String). clearDisposable is part of the same
 * contract.
 */
package com.obbeno.bundatexttalk.data.source.jobs.baby

import com.obbeno.bundatexttalk.data.model.AddBaby
import com.obbeno.bundatexttalk.data.model.DataBaby
import com.obbeno.bundatexttalk.data.model.UpdateBaby

interface BabyDataSource {

    fun getBaby(
        phone : String,
        key : String,
        idMember : String,

        callback: GetBabyCallback
    )

    fun updateBaby(
        phone : String,
        key : String,
        name : String,
        birth_date : String,
        child_number : Int,
        sex : String,
        baby_id : Int,
        callback: UpdateBabyCallback
    )

    fun addBaby(
        phone : String,
        key : String,
        name : String,
        birth_date : String,
        child_number : Int,
        sex : String,
        member_id : Int,

        callback: AddBabyCallback
    )



    interface GetBabyCallback{
        fun successGetBaby(data: List<DataBaby>)
        // All three callbacks declare failedMessage with the same signature, so one object
        // implementing several of them shares a single failure handler.
        fun failedMessage(errorMessage: String)
    }

    interface UpdateBabyCallback{
        fun successUpdateBaby(data: UpdateBaby)
        fun failedMessage(errorMessage: String)
    }

    interface AddBabyCallback{
        fun successAddBaby(data: AddBaby)
        fun failedMessage(errorMessage: String)
    }







    fun clearDisposable()
}
