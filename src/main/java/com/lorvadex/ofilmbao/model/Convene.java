/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvadex.ofilmbao.model;

public class Convene {
}
