/*
 * Wires the trading mod into the NeoForge lifecycle. The constructor hooks common setup onto the
 * mod bus, hooks screen registration only on clients, registers the menu types, and subscribes
 * this instance to the game event bus. At server start both repositories are handed the server
 * reference before any trade or notification data is touched. Commands are registered whenever the
 * dispatcher is built. On login, any queued notifications for the player are shown in green and
 * then removed.
 */
package de.lorvevia.player_trading;

import com.mojang.logging.LogUtils;

import de.lorvevia.player_trading.command.TradeCommand;
import de.lorvevia.player_trading.data.persistence.PendingNotificationRepository;
import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.create.CreateTradeScreen;
import de.lorvevia.player_trading.gui.list.TradeListScreen;
import de.lorvevia.player_trading.init.ModMenuTypes;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

@Mod(PlayerTradingMod.MODID)
public class PlayerTradingMod {
    public static final String MODID = "player_trading";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PlayerTradingMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register the setup method
        modEventBus.addListener(this::commonSetup);
        
        // Register menu screens for client-side; a dedicated server has no screen classes
        if (FMLEnvironment.dist.isClient())
            modEventBus.addListener(this::registerMenuScreens);

        // Register ourselves for server and other game events
        NeoForge.EVENT_BUS.register(this);

        // Register menu types
        ModMenuTypes.MENU_TYPES.register(modEventBus);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Trading Marketplace mod initialized");
    }

    /**
     * Maps each menu type to the client screen that is built when a menu of that type is opened on
     * this client.
     */
    private void registerMenuScreens(final RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.CREATE_TRADE_MENU.get(), (menu, inventory, title) -> 
            new CreateTradeScreen(menu, inventory, title));
        event.register(ModMenuTypes.LIST_TRADES_MENU.get(), (menu, inventory, title) -> 
            new TradeListScreen(menu, inventory, title));
    }

    /**
     * Both repositories receive the same server instance on every start, so a restarted integrated
     * server replaces any reference left from the previous world.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Trading Marketplace server starting");
        // repositories need the server reference for persistent storage
        TradeRepository.getInstance().setServer(event.getServer());
        PendingNotificationRepository.getInstance().setServer(event.getServer());
        LOGGER.info("Trading repositories initialized with persistent storage");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Only logs; this handler makes no save call of its own.
        LOGGER.info("Trading Marketplace server stopping - data automatically saved");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TradeCommand.register(event.getDispatcher());
        LOGGER.info("Trading commands registered");
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match limits the handling to ServerPlayer instances, which the UUID lookup
        // and sendSystemMessage below are called on.
        if (event.getEntity() instanceof ServerPlayer player) {
            PendingNotificationRepository notificationRepo = PendingNotificationRepository.getInstance();
            
            // The check skips both the fetch and the log line for players with nothing queued.
            if (notificationRepo.hasNotifications(player.getUUID())) {
                java.util.List<String> notifications = notificationRepo.getNotifications(player.getUUID());
                
                for (String notification : notifications) {
                    player.sendSystemMessage(
                        net.minecraft.network.chat.Component.literal(notification)
                            .withStyle(net.minecraft.ChatFormatting.GREEN)
                    );
                }
                
                // Removal happens after the loop, so queued messages are cleared once shown and
                // not repeated at the next login.
                notificationRepo.removeNotifications(player.getUUID());
                LOGGER.info("Sent {} pending trade notifications to player {}", 
                    notifications.size(), player.getName().getString());
            }
        }
    }

}
