/*
 * Plain data holder for one market listing: its price, seller, encoded item, expiry and publish
 * times, weight, category and private-sale flag.
 */
package org.daldarel.market.model;

import java.util.UUID;

import org.daldarel.market.types.CategoryType;

public class MarketItem {

    private double price;
    private String seller;
    private UUID itemUUID;
    /**
     * Base64 text that ItemComposer.fromBase64 decodes back into an ItemStack.
     */
    private String itemEncoded;
    private boolean canExpire;
    /**
     * Absolute epoch milliseconds, compared with the current time to get the remaining time; the
     * edit menu reads it only when canExpire is true.
     */
    private Long expiresIn;
    /**
     * Epoch milliseconds, which the edit menu formats as a date.
     */
    private Long announcedIn;
    private Double weight;
    private CategoryType categoryType;
    private boolean privateSale;

    /**
     * Sets only the UUID, a weight of 1000.0 and privateSale false; price starts at 0 and
     * canExpire false, and the other object fields stay null until their setters run.
     */
    public MarketItem(UUID itemUUID) {
        this.itemUUID = itemUUID;

        this.weight = 1000.0;
        this.privateSale = false;
    }

    public double getPrice() {
        return price;
    }

    public String getSeller() {
        return seller;
    }

    public UUID getItemUUID() {
        return itemUUID;
    }

    public String getItemEncoded() {
        return itemEncoded;
    }

    public boolean isCanExpire() {
        return canExpire;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public Long getAnnouncedIn() {
        return announcedIn;
    }

    public Double getWeight() {
        return weight;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public boolean isPrivateSale() {
        return privateSale;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public void setItemUUID(UUID itemUUID) {
        this.itemUUID = itemUUID;
    }

    public void setItemEncoded(String itemEncoded) {
        this.itemEncoded = itemEncoded;
    }

    public void setCanExpire(boolean canExpire) {
        this.canExpire = canExpire;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setAnnouncedIn(Long announcedIn) {
        this.announcedIn = announcedIn;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public void setPrivateSale(boolean privateSale) {
        this.privateSale = privateSale;
    }
}
