/*
 * Declares HelpManager, an empty class with no fields or methods.
 */
package no.norsavik.minside.frontpage.help;

public class HelpManager {
}
