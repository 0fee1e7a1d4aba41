// Stand-in for the Facebook SDK's sign-in error type.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
}
