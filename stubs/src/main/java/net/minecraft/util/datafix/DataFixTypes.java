// Stand-in for Minecraft (net.minecraft.util.datafix.DataFixTypes): which data fixer a saved file goes through (none run here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
