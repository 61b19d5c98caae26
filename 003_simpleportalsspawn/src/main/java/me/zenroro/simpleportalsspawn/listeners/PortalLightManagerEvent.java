/*
 * Builds custom portals in two steps that share state on a SimplePlayer. A player lights a frame
 * that forms a valid portal, and once the permission for that frame material passes, the ignition
 * is cancelled and the player is marked as editing that portal with the SELECT_ID step and a
 * portal type name. Their next chat message is taken as the portal id: "cancel" clears the mark,
 * while a taken or invalid id is refused and keeps it. A good id schedules a main thread task that
 * builds, saves, registers and tries to light the portal and then clears the mark.
 */
package me.zenroro.simpleportalsspawn.listeners;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.player.SimplePlayer;
import me.zenroro.simpleportalsspawn.api.portals.PortalEditingType;
import me.zenroro.simpleportalsspawn.api.portals.SimpleBedPortal;
import me.zenroro.simpleportalsspawn.api.portals.SimpleCustomPortal;
import me.zenroro.simpleportalsspawn.api.portals.SimplePortal;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PortalLightManagerEvent implements Listener
{

    public PortalLightManagerEvent()
    {
        SimplePortalsMain.getInstance()
                         .getLogger()
                         .info("PortalLightManagerEvent: Registered!");
    }

    /**
     * With HIGH priority and ignoreCancelled, ignitions that an earlier listener cancelled never
     * start portal creation.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPortalLight(BlockIgniteEvent e)
    {
        // Ignitions with no player, such as lava or lightning, can't start an edit.
        if (e.getPlayer() == null)
        {
            return;
        }

        SimplePortalsAPI api = SimplePortalsAPI.getInstance();
        SimplePlayer simplePlayer = api.getSimplePlayer(e.getPlayer());
        // A null result means the ignited block doesn't form a valid portal frame, and then the
        // handler below lets the ignition happen as usual.
        SimplePortal simplePortal = SimplePortal.getValidSimplePortal(e.getBlock());

        // Check if the player is already editing a custom portal
        if (simplePlayer.getEditingPortal() != null && simplePortal != null)
        {
            // The new ignition is not cancelled here, so only the message stops the player from
            // starting a second portal.
            MessagesSender.sendJSONMessage(simplePlayer.getPlayer(), "already_creating_custom_portal", null,
                                           false);

            return;
        }

        // Checking if the player has the permission to create custom portals
        if (e.getCause() == BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL && simplePortal != null)
        {
            // The node is built from the frame material in lower case, so an OBSIDIAN frame needs
            // "simpleportalsspawn.customportal.obsidian".
            if (!Permissions.hasPermissions(simplePlayer.getPlayer(),
                                            String.format("simpleportalsspawn.customportal.%s",
                                                          simplePortal.getPortalFrameMaterial()
                                                                      .toString()
                                                                      .toLowerCase())))
            {
                // Without that permission the ignition goes ahead as usual and no edit is started.
                return;
            }

            // Marking the custom portal and saying to the player that he
            // has to push an id in the chat

            simplePlayer.setEditingPortal(simplePortal, PortalEditingType.SELECT_ID,
                                          api.getCustomPortalNameFromMaterial(e.getBlock()
                                                                               .getLocation()
                                                                               .clone()
                                                                               .subtract(0, 1, 0)
                                                                               .getBlock()
                                                                               .getType()));

            // The player is asked for an id only after the mark is set, so their next chat line is
            // caught by onPlayerChat.
            MessagesSender.sendJSONMessage(simplePlayer.getPlayer(), "assign_portal_id", null, false);

            // Cancelling stops the fire or vanilla portal from appearing in the frame while the id
            // is pending.
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent e)
    {
        // Every chat message looks up its sender, but only players marked with SELECT_ID are
        // intercepted.
        SimplePlayer simplePlayer = SimplePortalsAPI.getInstance()
                                                    .getSimplePlayer(e.getPlayer());
        SimplePortal simplePortal = simplePlayer.getEditingPortal();

        // Check whether or not the player is editing a portal
        if (simplePortal != null && simplePlayer.getPortalEditingType() == PortalEditingType.SELECT_ID)
        {
            // The id line is cancelled so it never reaches public chat, and this also covers
            // "cancel" and refused ids.
            e.setCancelled(true);

            String message = e.getMessage();

            // "cancel" matches in any case and clears all three parts of the mark at once.
            if (message.equalsIgnoreCase("cancel"))
            {
                simplePlayer.setEditingPortal(null, null, null);

                MessagesSender.sendJSONMessage(simplePlayer.getPlayer(), "operation_canceled", null, false);

                return;
            }

            // A message that already exists as a path in the portal save file is refused. The
            // player keeps the mark and can type another id.
            if (SimplePortalsMain.getInstance()
                                 .getSavesPortals()
                                 .getConfiguration()
                                 .contains(message))
            {
                MessagesSender.sendJSONMessage(simplePlayer.getPlayer(), "custom_portal_already_exists", null,
                                               false);

                return;
            }

            // The duplicate check runs before the format check, so a saved id is always reported
            // as existing even when it also breaks the naming rules.
            if (!SimplePortal.isAValidPortalName(message))
            {
                MessagesSender.sendJSONMessage(simplePlayer.getPlayer(), "custom_portal_invalid_id", null, false);

                return;
            }

            // Creating the portal on the main thread
            Bukkit.getServer()
                  .getScheduler()
                  .runTask(SimplePortalsMain.getInstance(), new Runnable()
                  {
                      // The id is kept from the message, while the frame data comes from the
                      // portal marked at ignition.
                      @Override
                      public void run()
                      {
                          // The chat event runs off the main thread, so block and world changes
                          // wait for this task. The portal type is read when the task runs, not
                          // when the message arrived. A "cancel" or an earlier id typed before this
                          // task ran has already cleared the marker, and then nothing is created.
                          if (simplePlayer.getEditingPortal() == null)
                              return;
                          // The block material is chosen from the stored type name, so the bed and
                          // custom branches below both use the same material.
                          Material material = SimplePortalsAPI.getInstance()
                                                              .getMaterialOfCustomPortal(simplePlayer.getCustomPortalType());

                          SimplePortal finishedSimplePortal;

                          // The name "bed_portal" matches in any case and builds a
                          // SimpleBedPortal, which takes no type name, and every other name builds
                          // a SimpleCustomPortal that keeps it.
                          if (simplePlayer.getCustomPortalType()
                                          .equalsIgnoreCase("bed_portal"))
                          {
                              finishedSimplePortal = new SimpleBedPortal(message, simplePortal.getLocation(),
                                                                         simplePortal.getAxis(),
                                                                         simplePortal.getAirBlocks(),
                                                                         material);
                          } else
                          {
                              finishedSimplePortal = new SimpleCustomPortal(message,
                                                                            simplePlayer.getCustomPortalType(),
                                                                            simplePortal.getLocation(),
                                                                            simplePortal.getAxis(),
                                                                            simplePortal.getAirBlocks(),
                                                                            material);
                          }

                          // The portal is saved and added to the in-memory list before lighting,
                          // so it stays registered even when it can't be lit.
                          finishedSimplePortal.savePortal();
                          SimplePortalsAPI.getInstance()
                                          .getCustomPortals()
                                          .add(finishedSimplePortal);
                          // The result message comes from tryToLight, and the mark is cleared only
                          // after it runs.
                          tryToLight(finishedSimplePortal, simplePlayer);

                          // Reseting marker
                          simplePlayer.setEditingPortal(null, null, null);
                      }
                  });
        }
    }

    /**
     * Lights the portal and confirms creation when canBeToggledOn allows it, and otherwise only
     * tells the player that it can't be lit. The portal stays saved in both cases.
     */
    private void tryToLight(SimplePortal simplePortal, SimplePlayer simplePlayer)
    {
        if (simplePortal.canBeToggledOn())
        {
            simplePortal.light();
            MessagesSender.sendJSONMessage(simplePlayer.getPlayer(), "custom_portal_created", null, false);
        } else
        {
            MessagesSender.sendJSONMessage(simplePlayer.getPlayer(), "custom_portal_cannot_be_lighted", null,
                                           false);
        }
    }
}
