package com.talsavan.telvara.utility;

/**
 * Audio focus for the video feed and player (requestFocus, abandonFocus) under the name they call
 * it by; AudioFocusUtil holds it.
 */
public class AudioFocusHelper extends AudioFocusUtil {
}
