// Stand-in for Fabric API's FabricClientCommandSource (not the real Fabric API): where a client command answers.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    void sendFeedback(Component message);
}
