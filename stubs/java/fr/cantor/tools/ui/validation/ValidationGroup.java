/*
 * Stand-in for the suite's validation framework (fr.cantor.tools.ui.validation), written from its
 * callers, who only ever pass an empty array of it.
 */
package fr.cantor.tools.ui.validation;

/**
 * A group of validations across fields; nothing of it is used by the program.
 */
public class ValidationGroup {
}
