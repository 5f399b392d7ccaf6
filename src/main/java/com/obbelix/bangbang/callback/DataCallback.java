/*
 * Callback that receives a student's answer, the recognized answer and a float score.
 */
package com.obbelix.bangbang.callback;

public interface DataCallback {

    void onResult(String stuAnswer, String recognitionAnswerx, float score);
}
