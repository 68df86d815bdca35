package no.norsavik.minside.util;

/**
 * Only the type of an unused field in PersonalDetailsFragment; nothing creates or calls it.
 */
public class SoftKeyboard {
}
