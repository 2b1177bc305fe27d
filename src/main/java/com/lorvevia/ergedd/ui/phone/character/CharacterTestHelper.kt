/*
 * Loads character tests from the API once, keeps them in a replaying subject and builds quiz
 * rounds from them. fetchTests sends no request while a list is held or a request is pending. The
 * listener clears the loading flag on success and on failure, and it publishes only non-empty
 * lists. randomCharacter and nextTest pick uniformly at random; nextTest needs a held list and
 * fills the chosen test's answers in place.
 */
package com.lorvevia.ergedd.ui.phone.character

import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.ChoiceAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.Character
import com.lorvevia.ergedd.data.CharacterChoice
import com.lorvevia.ergedd.data.CharacterTest
import com.lorvevia.ergedd.util.Log
import java.util.ArrayList

object CharacterTestHelper {

    private var loading = false
    /**
     * The subject keeps the last list, so hasTests turns true after the first non-empty result and
     * stays true.
     */
    val testsSubject = io.reactivex.subjects.BehaviorSubject.create<ArrayList<CharacterTest>>()!!

    @JvmStatic
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasTests(): Boolean {
        return testsSubject.hasValue()
    }

    class CharacterTestListener : BaseApiListener<ArrayList<CharacterTest>>() {
        override fun onApiSuccess(cts: ArrayList<CharacterTest>?) {
            Log.i("CharacterTestHelper", "onApiSuccess: cts:${cts?.size}")
            setLoading(false)
            cts?.let { tests ->
                if (tests.isEmpty()) return
                testsSubject.onNext(tests)
            }
        }

        override fun onApiFailure(message: ApiErrorMessage) {
            setLoading(false)
        }
    }

    fun randomCharacter(cc: CharacterChoice): Character {
        // Math.random is in [0,1), so with three cartoons the index is 0 to 2; an empty list
        // throws.
        val ran = (Math.random() * cc.cartoon.size).toInt()
        return cc.cartoon[ran]
    }

    fun nextTest(): CharacterTest {
        // The non-null assertion throws if no tests have arrived yet.
        val testIndex = (Math.random() * testsSubject.getValue()!!.size).toInt()
        val ct = testsSubject.getValue()!![testIndex]
        val firstIndex = (Math.random() * ct.answer.size).toInt()
        // pick a second answer that differs from the first
        var secondIndex = (Math.random() * (ct.answer.size - 1)).toInt()
        // With four answers and firstIndex = 2, secondIndex is drawn from 0..2 and a 2 becomes 3,
        // so it never equals firstIndex. This needs at least two answers.
        if (secondIndex >= firstIndex) secondIndex++
        ct.answer1 = ct.answer[firstIndex]
        ct.answer2 = ct.answer[secondIndex]
        // The same cached test object is handed out again in later rounds, so its result is reset
        // here.
        ct.result = null
        return ct
    }

    fun fetchTests() {
        if (hasTests()) {
            return
        }
        // A request is already in flight, and the listener will clear this flag.
        if(loading){
            return
        }
        loading = true
        val api = RetrofitAdapter.getInstance().create(ChoiceAPI::class.java).getCharacterTest()
        api.enqueue(CharacterTestListener())
    }
}
