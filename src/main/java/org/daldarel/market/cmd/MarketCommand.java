/*
 * Handles the market chat command for players. With no argument or an unrecognised one it prints
 * the configured help lines, and with one argument it reloads the config or opens the market or
 * personal menu. With two or three arguments it lists the item in the player's hand for sale: the
 * stack is turned into a Base64 string and wrapped in a MarketItem with a random UUID, price,
 * seller name, announce time, optional expiry, and a category plus numeric weight from
 * getCategoryType. The item's UUID is then recorded in the seller's MarketUser, and the item is
 * put in the SellManager item map under that UUID. The three-argument form does the same for one
 * named online buyer, marks the item as a private sale and also adds its UUID to the buyer's
 * MarketUser. All player-facing text comes from the plugin's messages file with '&' colour codes
 * translated.
 */
package org.daldarel.market.cmd;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.daldarel.market.Main;
import org.daldarel.market.manager.Menu;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.model.MarketUser;
import org.daldarel.market.types.CategoryType;
import org.daldarel.market.types.MenuType;
import org.daldarel.market.util.ItemComposer;
import com.cryptomorin.xseries.XMaterial;

/**
 * Keeps no fields, so each call reads config, messages, users and the item map afresh through Main
 * and SellManager.
 */
public class MarketCommand implements CommandExecutor{

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] arg) {
        // Console and command blocks get true and no reply, because every branch below needs a
        // Player for the hand, the menus or the UUID lookups.
        if(!(sender instanceof Player)) return true;
        if(arg.length == 0){
            help(sender);
            return true;
        }
        Player caller = (Player) sender;
        if(arg.length == 1){

            if(arg[0].equalsIgnoreCase("help")){
                help(sender);
                return true;
            }

            // Without the market.reload permission this test fails and the call falls through to
            // the end of the method, so an unpermitted 'reload' returns false rather than getting
            // a denial message.
            if(arg[0].equalsIgnoreCase("reload") && caller.hasPermission("market.reload")){
                Main.getInstance().reloadConfig();
                String message = Main.getInstance().getMessages().getString("plugin-reload");
                caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                return true;
            }
            // 'see' opens a Menu of MenuType.MENU through openMenu, while 'personal' below uses
            // MenuType.PERSONAL with openPersonal.
            if(arg[0].equalsIgnoreCase("see")){
                new Menu(MenuType.MENU).openMenu(caller);
                return true;
            }
            if(arg[0].equalsIgnoreCase("personal")){
                new Menu(MenuType.PERSONAL).openPersonal(caller);
                return true;
            }
        }
        // Two arguments mean a public listing, 'sell <price>'; any other first word falls through
        // to help.
        if(arg.length == 2){

            if(arg[0].equalsIgnoreCase("sell")){
                // The held stack is read once, and the same reference is checked, encoded,
                // categorised and finally cleared from the hand.
                ItemStack itemStack = caller.getItemInHand();
                // Both null and AIR count as an empty hand, and this runs before the price is
                // parsed, so an empty hand is reported even when the price text is also bad.
                if(itemStack == null || itemStack.getType() == Material.AIR){
                    String message = Main.getInstance().getMessages().getString("need-item-in-hand");
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    return true;
                }
                // Everything from parsing to clearing the hand sits in one try, so a
                // NumberFormatException from non-numeric text, or any other exception thrown
                // inside, ends in the sell-use-only-number message; since the hand is cleared
                // last, the item stays in hand whenever the exception comes before that step.
                try {
                    // Double.parseDouble also accepts forms such as '1e3' (1000.0), 'NaN' and
                    // 'Infinity', which is why isValidPrice runs next.
                    double amount = Double.parseDouble(arg[1]);
                    // A rejected value gets the same message as unparsable text, so '-5' and 'abc'
                    // produce the same reply.
                    if(!isValidPrice(amount)){
                        String invalid = Main.getInstance().getMessages().getString("sell-use-only-number");
                        caller.sendMessage(ChatColor.translateAlternateColorCodes('&', invalid));
                        return true;
                    }
                    String message = Main.getInstance().getMessages().getString("announced");
                    List<String> list = Main.getInstance().getConfig().getStringList("blocked-items");
                    // Blocked items are matched by the XMaterial enum name, so config entries must
                    // use that spelling; a match returns true with no message and leaves the item
                    // in hand.
                    if(list.contains(XMaterial.matchXMaterial(itemStack).name())) return true;
                    // Because encoding comes before any registration, a failure here leaves the
                    // users map and the SellManager map unchanged.
                    String itemEncoded = ItemComposer.toBase64(itemStack);
                    MarketItem marketItem = new MarketItem(UUID.randomUUID());
                    marketItem.setCanExpire(Main.getInstance().getConfig().getBoolean("settings.expire-items"));
                    if(marketItem.isCanExpire()){
                        // settings.time is read as whole minutes: with 30, expiresIn is now plus
                        // 60000L * 30 = 1,800,000 ms, and the long literal keeps the product in
                        // long arithmetic. When expire-items is false, expiresIn is not set here
                        // at all.
                        marketItem.setExpiresIn(System.currentTimeMillis() + (60000L * (Main.getInstance().getConfig().getInt("settings.time"))));
                    }
                    // getCategoryType returns the category and also writes the weight into
                    // marketItem, so it must be given the same MarketItem that is stored below.
                    marketItem.setCategoryType(getCategoryType(XMaterial.matchXMaterial(itemStack), marketItem, itemStack));
                    marketItem.setPrice(amount);
                    marketItem.setSeller(caller.getName());
                    marketItem.setAnnouncedIn(System.currentTimeMillis());
                    marketItem.setItemEncoded(itemEncoded);

                    // Expects the seller to already have an entry in Main's users map; only the
                    // item UUID is kept there, while the MarketItem itself is stored in
                    // SellManager's map under the same UUID on the next line.
                    Main.getInstance().getUsers().get(caller.getUniqueId()).getSellingItems().add(marketItem.getItemUUID());
                    SellManager.getAPI().getItems().put(marketItem.getItemUUID(), marketItem);
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    // The hand is cleared after the listing is stored and the announcement sent,
                    // so the stack leaves the player only once it is registered.
                    caller.setItemInHand(null);
                }catch (Exception e){
                    String message = Main.getInstance().getMessages().getString("sell-use-only-number");
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
                return true;
            }

            // Two arguments with a first word other than sell, such as 'see x', show help and
            // return true.
            help(sender);
            return true;
        }
        // Three arguments mean a private listing, 'sell <player> <price>', offered to one online
        // player.
        if(arg.length == 3){
            if(arg[0].equalsIgnoreCase("sell")){
                ItemStack itemStack = caller.getItemInHand();
                if(itemStack == null || itemStack.getType() == Material.AIR){
                    String message = Main.getInstance().getMessages().getString("need-item-in-hand");
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    return true;
                }
                // Bukkit.getPlayer finds only online players, so an offline or unknown name gets
                // the offline-player-sell message before the price is looked at.
                Player player = Bukkit.getPlayer(arg[1]);
                if(player == null){
                    String message = Main.getInstance().getMessages().getString("offline-player-sell");
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    return true;
                }
                // Names are compared ignoring case, so typing one's own name in other letter case
                // is still refused.
                if(player.getName().equalsIgnoreCase(caller.getName())){
                    String message = Main.getInstance().getMessages().getString("cannot-sell-to-your-self");
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    return true;
                }
                try
                {
                    // Same parse and range rules as the public sale, but every failure here uses
                    // the sell-private-use-only-number message.
                    double amount = Double.parseDouble(arg[2]);
                    if(!isValidPrice(amount)){
                        String invalid = Main.getInstance().getMessages().getString("sell-private-use-only-number");
                        caller.sendMessage(ChatColor.translateAlternateColorCodes('&', invalid));
                        return true;
                    }
                    String message = Main.getInstance().getMessages().getString("announced");
                    List<String> list = Main.getInstance().getConfig().getStringList("blocked-items");
                    // As on the public path, a blocked material returns silently, before either
                    // user's record or the item map is touched.
                    if(list.contains(XMaterial.matchXMaterial(itemStack).name())) return true;
                    String itemEncoded = ItemComposer.toBase64(itemStack);
                    MarketItem marketItem = new MarketItem(UUID.randomUUID());
                    marketItem.setCanExpire(Main.getInstance().getConfig().getBoolean("settings.expire-items"));
                    if(marketItem.isCanExpire()){
                        marketItem.setExpiresIn(System.currentTimeMillis() + (60000L * (Main.getInstance().getConfig().getInt("settings.time"))));
                    }
                    marketItem.setCategoryType(getCategoryType(XMaterial.matchXMaterial(itemStack), marketItem, itemStack));
                    marketItem.setPrice(amount);
                    marketItem.setSeller(caller.getName());
                    // The private-sale flag is the only field set here that the public path does
                    // not set.
                    marketItem.setPrivateSale(true);
                    marketItem.setAnnouncedIn(System.currentTimeMillis());
                    marketItem.setItemEncoded(itemEncoded);
                    // The buyer must already have a MarketUser entry; the item UUID goes into the
                    // buyer's sells-for-me collection and the seller's selling collection, so one
                    // listing is referenced from two users as well as from the SellManager map.
                    MarketUser marketUser = Main.getInstance().getUsers().get(player.getUniqueId());
                    marketUser.getSellsForMe().add(marketItem.getItemUUID());
                    Main.getInstance().getUsers().get(caller.getUniqueId()).getSellingItems().add(marketItem.getItemUUID());
                    SellManager.getAPI().getItems().put(marketItem.getItemUUID(), marketItem);
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    // As in the public path, the hand is emptied only after all three records hold
                    // the item.
                    caller.setItemInHand(null);
                }catch (Exception e){
                    String message = Main.getInstance().getMessages().getString("sell-private-use-only-number");
                    caller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
                return true;
            }
            // Three arguments with a first word other than sell show help and return true.
            help(sender);
            return true;
        }
        // Reached for four or more arguments, and for one argument that matched nothing above,
        // including 'reload' without permission.
        return false;
    }

    /**
     * Accepts any finite value of zero or more: 0 and 12.5 pass, while -1, NaN and Infinity fail;
     * there is no upper limit and no rounding.
     */
    private static boolean isValidPrice(double amount){
        return Double.isFinite(amount) && amount >= 0;
    }

    /**
     * Sends each string of the messages file's help list as its own chat line with '&' colour
     * codes translated; an empty list sends nothing.
     */
    public void help(CommandSender sender){
        List<String> messages = Main.getInstance().getMessages().getStringList("help");
        for(String s : messages) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
        }
    }

    /**
     * Picks the listing category and stores a weight on marketItem. Each weight is a fixed base
     * for the material plus the sum of the stack's enchantment levels, so two stacks of one
     * material differ only by their total enchantment level. A material that matches no rule
     * returns OTHERS without a weight being set.
     */
    public CategoryType getCategoryType(XMaterial material, MarketItem marketItem, ItemStack itemStack){
        // The name test is a substring match that runs before the switch, so any XMaterial whose
        // name contains BLOCK or ORE becomes BLOCKS and never reaches the cases below.
        if(material.name().contains("BLOCK") || material.name().contains("ORE")){
            double weight = 210900d;
            for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                weight+= entry.getValue();
            }
            // For ores the multiplication comes after the enchantment sum, so the levels are
            // scaled too: base 210900 with levels totalling 3 gives (210900 + 3) * 100 =
            // 21,090,300, while a block with the same levels gives 210,903.
            if(material.name().contains("ORE")){
                weight*=100;
            }
            marketItem.setWeight(weight);
            return CategoryType.BLOCKS;
        }
        // Base bands, largest first: helmets near 2e14, chestplates 4e12 to 9e12, leggings 4e11 to
        // 9e11, boots 4e10 to 9e10, swords 1.609e8 to 2.109e8, pickaxes 1.509e7 to 2.109e7, axes
        // 1.509e6 to 2.109e6, against 210,900 for plain blocks.
        switch (material){
            // Swords are filed under ARMOR rather than TOOLS, with bases stepping down by
            // 10,000,000 from netherite at 210,900,000 to wooden at 160,900,000.
            case NETHERITE_SWORD: {
                double weight = 210900000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case DIAMOND_SWORD: {
                double weight = 200900000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case GOLDEN_SWORD: {
                double weight = 190900000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case IRON_SWORD: {
                double weight = 180900000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case STONE_SWORD: {
                double weight = 170900000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case WOODEN_SWORD: {
                double weight = 160900000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            // Pickaxes go to TOOLS; the stone base of 15,090,000 sits below wooden's 16,090,000,
            // the reverse of the order used for swords and axes. An ore with no enchantments also
            // lands on 21,090,000, the same value as an unenchanted netherite pickaxe.
            case NETHERITE_PICKAXE: {
                double weight = 21090000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case DIAMOND_PICKAXE: {
                double weight = 20090000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case GOLDEN_PICKAXE: {
                double weight = 19090000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case IRON_PICKAXE: {
                double weight = 18090000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case WOODEN_PICKAXE: {
                double weight = 16090000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case STONE_PICKAXE: {
                double weight = 15090000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            // Axe bases are a tenth of the pickaxe bases, from netherite 2,109,000 down to wooden
            // 1,509,000; a netherite axe with enchantment levels totalling 5 gets 2,109,005.
            case NETHERITE_AXE: {
                double weight = 2109000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case DIAMOND_AXE: {
                double weight = 2009000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case GOLDEN_AXE: {
                double weight = 1909000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case IRON_AXE: {
                double weight = 1709000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case STONE_AXE: {
                double weight = 1609000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            case WOODEN_AXE: {
                double weight = 1509000;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.TOOLS;
            }
            // Helmets carry the largest bases, near 2e14, ordered leather < chainmail < iron <
            // golden < diamond < netherite. A double holds whole numbers exactly up to 2^53 (about
            // 9.0e15), so adding enchantment levels still raises the weight by exactly their sum.
            case NETHERITE_HELMET: {
                double weight = 210_900_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case DIAMOND_HELMET: {
                double weight = 200_000_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case LEATHER_HELMET: {
                double weight = 199_900_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case CHAINMAIL_HELMET: {
                double weight = 199_990_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case GOLDEN_HELMET: {
                double weight = 199_999_900_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case IRON_HELMET: {
                double weight = 199_999_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            // Leggings step by 1e11 from leather at 4e11 through chainmail, iron, golden and
            // diamond to netherite at 9e11.
            case NETHERITE_LEGGINGS: {
                double weight = 900_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case DIAMOND_LEGGINGS: {
                double weight = 800_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case GOLDEN_LEGGINGS: {
                double weight = 700_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case IRON_LEGGINGS: {
                double weight = 600_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case CHAINMAIL_LEGGINGS: {
                double weight = 500_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case LEATHER_LEGGINGS: {
                double weight = 400_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            // Chestplates use the same step pattern one power of ten above the leggings, 4e12 to
            // 9e12, so any chestplate's weight exceeds that of any leggings or boots.
            case NETHERITE_CHESTPLATE: {
                double weight = 9_000_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case DIAMOND_CHESTPLATE: {
                double weight = 8_000_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case GOLDEN_CHESTPLATE: {
                double weight = 7_000_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case IRON_CHESTPLATE: {
                double weight = 6_000_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case CHAINMAIL_CHESTPLATE: {
                double weight = 5_000_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case LEATHER_CHESTPLATE: {
                double weight = 4_000_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            // Boots repeat the pattern one power of ten below the leggings, 4e10 to 9e10, which
            // still puts every pair of boots above every sword.
            case NETHERITE_BOOTS: {
                double weight = 90_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case DIAMOND_BOOTS: {
                double weight = 80_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case GOLDEN_BOOTS: {
                double weight = 70_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case IRON_BOOTS: {
                double weight = 60_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case CHAINMAIL_BOOTS: {
                double weight = 50_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            case LEATHER_BOOTS: {
                double weight = 40_000_000_000d;
                for(Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()){
                    weight+= entry.getValue();
                }
                marketItem.setWeight(weight);
                return CategoryType.ARMOR;
            }
            // Every material not caught by the name test or a case above becomes OTHERS, and this
            // path makes no setWeight call on marketItem.
            default: {
                return CategoryType.OTHERS;
            }
        }
    }
}
