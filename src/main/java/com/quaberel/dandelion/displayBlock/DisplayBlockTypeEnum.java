/*
 * Lists the two kinds of display block: image and text.
 */
package com.quaberel.dandelion.displayBlock;

public enum DisplayBlockTypeEnum {
    IMAGE,
    TEXT
}
