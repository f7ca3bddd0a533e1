/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: the reason handed to onNoAD.
 */
package com.qq.e.comm.util;

/**
 * Has no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
