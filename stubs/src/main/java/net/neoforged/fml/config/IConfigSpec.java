// Stand-in for NeoForge FML (net.neoforged.fml.config.IConfigSpec): a config specification a mod registers on its container.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
