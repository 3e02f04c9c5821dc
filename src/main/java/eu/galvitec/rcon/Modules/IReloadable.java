/*
 * Contract for modules that re-read their settings when reloadConfig is called.
 */
package eu.galvitec.rcon.Modules;

public interface IReloadable {
    void reloadConfig();
}
