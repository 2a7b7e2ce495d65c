// Stand-in for the Facebook SDK's error: its sign-in service is Facebook's, not rebuilt here.
package com.facebook;

public class FacebookException extends RuntimeException {
}
