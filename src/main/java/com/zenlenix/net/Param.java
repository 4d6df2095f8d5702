/*
 * An immutable key and value pair, visible only inside the net package.
 */
package com.zenlenix.net;

final class Param {
    final String key;
    final String value;

    Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
