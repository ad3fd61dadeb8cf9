package com.my.driver.model;

/**
 * One row of a single-choice list: a language, or a navigation option in the settings.
 */
public class Language {
    private final String name;
    private final String nameLang;
    private final String code;

    /**
     * All three values are fixed here and never change; nothing checks them for null.
     */
    public Language(String name, String nameLang, String code) {
        this.name = name;
        this.nameLang = nameLang;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getNameLang() {
        return nameLang;
    }

    public String getCode() {
        return code;
    }
}
