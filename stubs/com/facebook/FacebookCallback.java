// Stand-in for the Facebook SDK's callback: its sign-in service is Facebook's, not rebuilt here.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
