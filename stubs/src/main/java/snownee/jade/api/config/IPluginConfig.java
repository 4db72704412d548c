// Stand-in for Jade (snownee.jade.api.config.IPluginConfig): the player's Jade options (none are consulted here).
package snownee.jade.api.config;

/**
 * Empty here, unlike Jade's, which has option getters.
 */
public interface IPluginConfig {
}
