/*
 * Supplies each screen with its repository. Every provide function calls that repository's
 * getInstance with the matching remote data source object. Those sources are Kotlin objects, so
 * every call passes the same source instances. Whether getInstance reuses one repository across
 * calls is decided by each repository class. The six functions follow one pattern, so a new
 * screen's repository can be added in the same way.
 */
package com.obbeno.bundatexttalk.util

import com.obbeno.bundatexttalk.data.source.jobs.baby.BabyRepository
import com.obbeno.bundatexttalk.data.source.jobs.consultation.ConsultationRepository
import com.obbeno.bundatexttalk.data.source.jobs.login.LoginRepository
import com.obbeno.bundatexttalk.data.source.jobs.member.MemberRepository
import com.obbeno.bundatexttalk.data.source.jobs.profile.ProfileRepository
import com.obbeno.bundatexttalk.data.source.jobs.verifyotp.VerifyOtpRepository
import com.obbeno.bundatexttalk.data.source.remote.BabyRemoteDataSource
import com.obbeno.bundatexttalk.data.source.remote.ConsultationRemoteDataSource
import com.obbeno.bundatexttalk.data.source.remote.LoginRemoteDataSource
import com.obbeno.bundatexttalk.data.source.remote.MemberRemoteDataSource
import com.obbeno.bundatexttalk.data.source.remote.ProfileRemoteDataSource
import com.obbeno.bundatexttalk.data.source.remote.VerifyOtpRemoteDataSource

/**
 * Hands each screen its repository. The repositories only ever call their remote source, so the
 * remote source also fills the local source's place.
 */
object Injection {
    fun provideLoginRepository() =
        LoginRepository.getInstance(LoginRemoteDataSource, LoginRemoteDataSource)

    fun provideVerifyOtpRepository() =
        VerifyOtpRepository.getInstance(VerifyOtpRemoteDataSource, VerifyOtpRemoteDataSource)

    fun provideProfileRepository() =
        ProfileRepository.getInstance(ProfileRemoteDataSource, ProfileRemoteDataSource)

    fun provideMemberRepository() =
        MemberRepository.getInstance(MemberRemoteDataSource, MemberRemoteDataSource)

    fun provideBabyRepository() =
        BabyRepository.getInstance(BabyRemoteDataSource, BabyRemoteDataSource)

    fun provideConsultationRepository() =
        ConsultationRepository.getInstance(ConsultationRemoteDataSource, ConsultationRemoteDataSource)
}
