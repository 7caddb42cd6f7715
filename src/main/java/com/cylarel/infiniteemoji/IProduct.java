/*
 * Plain holder for one product read from the bundled products list; index is its 1-based position
 * in that list.
 */
package com.cylarel.infiniteemoji;

public class IProduct
{
    public int index;
    public String sku;
    public String title;
    public boolean consumable;
    public String type;
    public double price;
    public int amount;

    IProduct(int index, String sku, String title, boolean consumable, String type, double price, int amount)
    {
        this.index = index;
        this.sku = sku;
        this.title = title;
        this.consumable = consumable;
        this.type = type;
        this.price = price;
        this.amount = amount;
    }
}
