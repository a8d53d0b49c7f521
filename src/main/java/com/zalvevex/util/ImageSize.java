/*
 * Enumerates three image size choices: BIG, SMALL and REAL.
 */
package com.zalvevex.util;

public enum ImageSize {
    BIG,
    SMALL,
    REAL
}
