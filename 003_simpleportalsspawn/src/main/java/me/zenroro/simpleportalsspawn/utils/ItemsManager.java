/*
 * Builds item stacks with colored names, lore and enchantments, edits their lore, stores string
 * values in their persistent data, and compares two stacks field by field. All text passes through
 * MessagesSender.translateColors, so '&' color codes in the inputs become formatted text. Each
 * editing method reads the stack's meta, changes it and writes it back with setItemMeta before
 * returning the same stack.
 */
package me.zenroro.simpleportalsspawn.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemsManager
{
    public static ItemStack getItemStack(Material material, String displayName, List<String> lore)
    {
        final ItemStack itemStack = new ItemStack(material);
        final ItemMeta itemMeta = itemStack.getItemMeta();
        
        // A null or empty name leaves the item's default name in place.
        if (displayName != null && !displayName.equalsIgnoreCase(""))
        {
            // Display Name
            itemMeta.setDisplayName(MessagesSender.translateColors(displayName));
        }
        
        if (lore != null && lore.size() > 0)
        {
            // Lore
            for (int i = 0; i < lore.size(); i++)
            {
                // Colors are translated into the caller's own list, so the passed list is changed
                // and must be mutable.
                lore.set(i, MessagesSender.translateColors(lore.get(i)));
            }
            itemMeta.setLore(lore);
        }
        
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
    
    public static ItemStack getItemStack(Material material,
                                         String displayName,
                                         List<String> lore,
                                         List<String> enchantments)
    {
        final ItemStack itemStack = getItemStack(material, displayName, lore);
        for (String enchant : enchantments)
        {
            // Each entry has the form name/level; for example, "sharpness/5" becomes the
            // minecraft:sharpness key at level 5, with whitespace stripped and the name
            // lowercased.
            String[] enchantsParameters = enchant.split("/"); // Enchant name + "/" + Level
            try
            {
                itemStack.addUnsafeEnchantment(Enchantment.getByKey(NamespacedKey.minecraft(enchantsParameters[0].strip().toLowerCase())), Integer.parseInt(enchantsParameters[1].strip()));
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e)
            {
                // An entry without a level, or with a non-numeric level, is printed and skipped,
                // and the remaining entries are still applied.
                e.printStackTrace();
            }
        }
        return itemStack;
    }
    
    public static ItemStack addLore(ItemStack itemStack, List<String> lore, Map<String, String> placeholders)
    {
        final ItemMeta itemMeta = itemStack.getItemMeta();
        // New lines are appended after any existing lore rather than replacing it.
        final List<String> newLore = itemMeta.getLore() == null ? new ArrayList<>() : itemMeta.getLore();
        
        for (String line : lore)
        {
            for (String key : placeholders.keySet())
            {
                String value = placeholders.get(key);
                // Placeholders are filled before colors are translated, so values may carry '&'
                // codes too.
                line = line.replace(key, value);
            }
            newLore.add(MessagesSender.translateColors(line));
        }
        
        itemMeta.setLore(newLore);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
    
    public static ItemStack removeLastLoreLines(ItemStack itemStack, int lines)
    {
        final ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = itemMeta.getLore();
        if (lore == null) return itemStack;
        // Removing as many lines as exist, or more, leaves an empty lore.
        if (lore.size() <= lines)
            lore = new ArrayList<>();
        else
        {
            final int size = lore.size();
            for (int i = 1; i < lines + 1; i++)
            {
                lore.remove(size - i);
            }
        }
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
    
    public static ItemMeta addNBT(ItemMeta itemMeta, NBTKeys key, String value)
    {
        // The key is the enum constant's lowercased name in the plugin's namespace, the same key
        // getNBTValue builds, so values written here are read back there.
        itemMeta.getPersistentDataContainer().set(new NamespacedKey(SimplePortalsMain.getInstance(), key.toString().toLowerCase()), PersistentDataType.STRING, value);
        return itemMeta;
    }
    
    public static String getNBTValue(ItemMeta itemMeta, NBTKeys key)
    {
        final NamespacedKey namespacedKey = new NamespacedKey(SimplePortalsMain.getInstance(), key.toString().toLowerCase());
        if (itemMeta.getPersistentDataContainer().has(namespacedKey, PersistentDataType.STRING))
        {
            return itemMeta.getPersistentDataContainer().get(namespacedKey, PersistentDataType.STRING);
        }
        // Null when no string value is stored under the key.
        return null;
    }
    
    public static boolean haveSameMaterial(ItemStack firstItem, ItemStack secondItem)
    {
        return firstItem.getType() == secondItem.getType();
    }
    
    public static boolean haveSameName(ItemStack firstItem, ItemStack secondItem, boolean translateColors)
    {
        final ItemMeta firstItemMeta = firstItem.getItemMeta();
        final ItemMeta secondItemMeta = secondItem.getItemMeta();
        
        String firstName = firstItemMeta.getDisplayName();
        String secondName = secondItemMeta.getDisplayName();
        if (translateColors)
        {
            // Translating both names lets a name with '&' codes match one that is already
            // formatted.
            firstName = MessagesSender.translateColors(firstName);
            secondName = MessagesSender.translateColors(secondName);
        }
        
        return firstName.equals(secondName);
    }
    
    public static boolean haveSameEnchantments(ItemStack firstItem, ItemStack secondItem)
    {
        final ItemMeta firstItemMeta = firstItem.getItemMeta();
        final ItemMeta secondItemMeta = secondItem.getItemMeta();
        
        if ((firstItemMeta.getEnchants() == null && secondItemMeta.getEnchants() != null) ||
                (firstItemMeta.getEnchants() != null && secondItemMeta.getEnchants() == null))
        {
            return false;
        }
        
        return firstItemMeta.getEnchants().equals(secondItemMeta.getEnchants());
    }
    
    public static boolean haveSameLore(ItemStack firstItem, ItemStack secondItem)
    {
        final ItemMeta firstItemMeta = firstItem.getItemMeta();
        final ItemMeta secondItemMeta = secondItem.getItemMeta();
        
        if ((firstItemMeta.getLore() == null && secondItemMeta.getLore() != null) ||
                (firstItemMeta.getLore() != null && secondItemMeta.getLore() == null))
        {
            return false;
        }
        
        // Two stacks without lore count as equal; otherwise the lines must match in order.
        return (firstItemMeta.getLore() == null && secondItemMeta.getLore() == null) || (firstItemMeta.getLore().equals(secondItemMeta.getLore()));
    }
}
