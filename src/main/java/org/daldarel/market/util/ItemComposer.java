package org.daldarel.market.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ItemComposer {

    /**
     * Encode an item, with its meta, in a Base64 string.
     *
     * @param itemStack the item
     * @return the encoded item
     */
    public static String toBase64(ItemStack itemStack) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
            dataOutput.writeObject(itemStack);
            dataOutput.close();
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to encode the item.", e);
        }
    }

    /**
     * Decode an item encoded by toBase64.
     *
     * @param data the encoded item
     * @return the item
     */
    public static ItemStack fromBase64(String data) {
        try {
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
            ItemStack itemStack = (ItemStack) dataInput.readObject();
            dataInput.close();
            return itemStack;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Unable to decode the item.", e);
        }
    }
}
