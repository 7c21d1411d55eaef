// Stand-in for Bukkit's Material: a few item types.
package org.bukkit;

public enum Material {
    AIR, BARRIER, STONE, DIRT, COBBLESTONE, OAK_LOG, TORCH, BREAD, DIAMOND, DIAMOND_SWORD, IRON_PICKAXE
}
