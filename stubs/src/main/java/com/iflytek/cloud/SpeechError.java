/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is vendor-only and native: an error of a synthesis. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
