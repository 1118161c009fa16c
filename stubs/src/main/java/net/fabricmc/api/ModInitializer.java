// Stand-in for Fabric Loader, not its code: the `main` entrypoint a mod declares in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
