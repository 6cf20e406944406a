/*
 * Holds one bank's name in a public field that callers may reassign.
 */
package models;

public class BankItem {
    public String name;

    public BankItem(String name) {
        this.name = name;
    }
}
