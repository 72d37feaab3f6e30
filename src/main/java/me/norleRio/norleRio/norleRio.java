/*
 * Runs the peace feature. On enable it reads the database settings into static fields, connects
 * and creates the friede table, and it handles the /friede command and three player events. A
 * request waits in fannehmen, keyed by the player asked, until /friede annehmen stores the pair
 * through Utils. The static friede map caches each player's peace list; it is filled on join,
 * after each change, or on the first hit, and dropped on quit. The damage handler reads only this
 * cache, so a database change takes effect in combat once the cache is reloaded.
 */
package me.norleRio.norleRio;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class norleRio extends JavaPlugin implements Listener{
	
	
	//MySQL Config//
	public static String MySQL_host = "";
    /**
     * These fields and MySQL_host are overwritten in onEnable from the Config section before
     * MySQL.connect runs.
     */
    public static String MySQL_user = "";
    public static String MySQL_pass = "";
    public static String MySQL_db = "";
    
    
    
      /**
       * The lists hold names in the lowercased form written by Utils, so a lookup must lowercase
       * the other name first.
       */
      public static HashMap <Player, List<String>> friede = new HashMap<Player, List<String>>();
      /**
       * The key is the player asked and the value is the requester. A second request to the same
       * player replaces the first, and annehmen removes the entry.
       */
      public HashMap <Player,Player> fannehmen = new HashMap<Player,Player>();
       /**
        * This field is shared by all command calls. It is set from getPlayer, which returns null
        * for a name with no online match.
        */
       Player target;
	
	
	//Enable//
	public void onEnable(){
		// loadConfig runs first so the defaults are in the saved config before the four keys are
		// read.
		this.loadConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		MySQL_host = this.getConfig().getString("Config.Host");
		MySQL_user = this.getConfig().getString("Config.User");
		MySQL_pass = this.getConfig().getString("Config.Password");
		MySQL_db = this.getConfig().getString("Config.DB");
		MySQL.connect();
		MySQL.Update("CREATE TABLE IF NOT EXISTS friede (player varchar(30),friede varchar(30))");
	} 
	
	
	public void onDisable(){
		MySQL.close();
	}
	
	
public boolean onCommand(CommandSender sender,Command cmd,String commandLabel,String[] args){
        
        // Non-players get no reply; returning true keeps Bukkit from printing the usage text.
        if(!(sender instanceof Player)) {
            return true;
        }
        Player player = (Player) sender;
        
       if(cmd.getName().equalsIgnoreCase("friede")) {
            
            
            if(!(player.hasPermission("friede.exampler"))) {
                    player.sendMessage("§cFehler: Keine Rechte diesen Befehl auszuführen!");
                    return true;
            }
        if(args.length == 0){
           player.sendMessage("§a=====[§6 norleRio§a ]=====");
           player.sendMessage("§e/friede annehmen");
           player.sendMessage("§e/friede [player]");
           player.sendMessage("§e/friede list");
           player.sendMessage("§e/friede auflösen [Player]");
           player.sendMessage("  ");
           player.sendMessage("§cnFrieden by Exampler42");
           return true;
        } else if(args[0].equalsIgnoreCase("annehmen")){
           if(fannehmen.containsKey(player)){
                Player friend = fannehmen.remove(player);
                 try {
                  // An offline requester is sent through the same catch block as a null one.
                  if(!(friend.isOnline())){
                  throw new NullPointerException();}
                  Utils.AddUserFriede(player, friend.getName());
                  player.sendMessage("§3§l[§6nFriede§3§l]§a Du hast nun mit " + friend.getName() + " friede");
                 friend.sendMessage("§3§l[§6nFriede§3§l]§a Du hast nun mit " + player.getName() + " friede");
                   // Both cache entries are rebuilt from the database so the damage check sees the
                   // new pair at once.
                   friede.remove(player);
                   friede.remove(friend);
                   friede.put(player, Utils.getUserFriedeList(player));
                   friede.put(friend, Utils.getUserFriedeList(friend));
                 } catch (NullPointerException e ) {
                                        // If the requester is offline, the pair is still stored.
                                        // Only the accepting player is told, and only their cache
                                        // is reloaded.
                                        Utils.AddUserFriede(player, friend.getName());
                                    player.sendMessage("§3§l[§6nFriede§3§l]§a Du hast nun mit " + friend.getName() + " friede");
                                    friede.put(player, Utils.getUserFriedeList(player));


                               }
            } else {
                     player.sendMessage("§3§l[§6nFriede§3§l]§c Du hast keine Friedens Anfrage erhalten!");
          
          }
          
             
		return true;
            }else if(args[0].equalsIgnoreCase("list")){
                // Reads straight from the database, not from the cache. Each name is appended
                // after a comma, so the friends a and b give "List : ,a,b" after the colour codes.
                List<String> friends = Utils.getUserFriedeList(player);
                String list = "§bList :§e ";
                for(String name : friends){
                 list = list + "," + name;
           }
                player.sendMessage(list);
                return true;
            } else if(args[0].equalsIgnoreCase("auflösen")){
              // Returning false makes Bukkit print the command's usage text.
              if(args.length < 2) {
                  return false;
              }
              // The case-insensitive database check decides this; the named player need not be
              // online.
              if(Utils.getUserHasFriede(player, args[1])){
                                try {
                                                        // For a name with no online match, target is null
                                                        // and target.isOnline throws. The catch then removes
                                                        // the pair at once, using the typed name.
                                                        target = Bukkit.getServer().getPlayer(args[1]);
                               if(!(target.isOnline())){
                                      throw new NullPointerException();
                            }
                                        target.sendMessage("§3§l[§6nFriede§3§l]§a In 5sek wird mit " + player.getName() + " friede aufgelöst!");
                             player.sendMessage("§3§l[§6nFriede§3§l]§a In 5sek wird mit " + target.getName() + " friede aufgelöst!");

                             // Keep this command's target; the field may change before the task runs
                             final Player other = target;
																// 100 ticks is the five seconds the messages
																// announce, at 20 ticks per second. The task runs on
																// the server thread.
																Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                      @Override
                    public void run() {
                                                            

                                                        Utils.DelUserFriede(player, other.getName());
                                                    other.sendMessage("§3§l[§6nFriede§3§l]§a Friede wurde mit " + player.getName() + " aufgelöst");
                                                        player.sendMessage("§3§l[§6nFriede§3§l]§a Friede wurde mit " + other.getName() + " aufgelöst");
                                                        friede.remove(player);
                                                        friede.remove(other);
                                                    friede.put(player, Utils.getUserFriedeList(player));
                                            friede.put(other, Utils.getUserFriedeList(other));
                               }
                            }, 100);
                            } catch (NullPointerException e){
                            // DelUserFriede lowercases args[1], which matches how the names were
                            // stored.
                            Utils.DelUserFriede(player, args[1]);
                           player.sendMessage("§3§l[§6nFriede§3§l]§a Friede wurde mit " + args[1] + " aufgelöst");
                            friede.remove(player);
                            friede.put(player, Utils.getUserFriedeList(player));
                        }
                         
                } else {
                    player.sendMessage("§3§l[§6nFriede§3§l]§a Du hast mit " + args[1] + " kein Friede mehr!");
                   }  
                          return true;
              
                          
                }
               
            
             else if(args.length == 1){
           
            // Any other single word is taken as the name of the player to ask for peace. Two or
            // more words with an unknown first word fall through to the final return true.
            if(Utils.getUserHasFriede(player, args[0])){
                    player.sendMessage("§3§l[§6nFriede§3§l]§c Du hast mit " + args[0] + "bereits frieden!");
			return false;
              }
             
                // The broadcast goes out before the target is looked up, so it is sent even when
                // the named player is not online.
                Bukkit.getServer().broadcastMessage("§3§l[§6nFriede§3§l]§a Der Spieler " + player.getDisplayName() + " §a hat eine Friedens anfrage gesendet!");
	
         try {
             // A null or offline target goes to the catch, which only tells the sender; no request
             // is stored.
             target = Bukkit.getServer().getPlayer(args[0]);
             if(!(target.isOnline())){
	            throw new NullPointerException();
             }
	
             fannehmen.put(target, player);
	
	
             player.sendMessage("§3§l[§6nFriede§3§l]§a " + args[0] + " wurde eine Friedens anfrage gesendet!");
		
             target.sendMessage("§3§l[§6nFriede§3§l]§a " + player.getName() + " hat dir eine friedens Anfrage geschickt /friede annehmen");
	
	
	
         } catch (NullPointerException e){
             player.sendMessage("§3§l[§6nFriede§3§l]§a " + args[0] + " ist nicht online!");
         }
            return true;
        }
       }
	return true;
	}


    /**
     * Registers the four Config keys with defaults, copies them into the live config and saves the
     * file, so that a new install gets all four keys written out.
     */
    public void loadConfig()
              {
                  this
                    .getConfig()
                    .addDefault("Config.Host",
                                      "//Eintragen");
                  this
                    .getConfig()
                    .addDefault("Config.User",
                                 "//Eintragen");
                  this
                    .getConfig()
                    .addDefault("Config.Password",
                                  "//Eintragen");
                  this
                    .getConfig()
                    .addDefault("Config.DB",
                                  "//Eintragen");
                  this.getConfig().options().copyDefaults(true);
                  this.saveConfig();
              }
    
    
    @EventHandler
    public void onQuit(PlayerQuitEvent ev){
            // Dropping the cached list keeps the map free of players who left; onJoin loads it
            // again.
            if(friede.containsKey(ev.getPlayer())){
            friede.remove(ev.getPlayer());
             }
    }
    
   
    
    


    @EventHandler
		public void onJoin(PlayerJoinEvent ev){
			Player player = ev.getPlayer();
			friede.put(player, Utils.getUserFriedeList(player));
		}
    
    
    
    @EventHandler
		public void onEntityDamageEventByEntity(EntityDamageByEntityEvent ev){
			if(ev.getEntity() instanceof Player && ev.getDamager() instanceof Player){
				Player defender = (Player) ev.getEntity();
                Player attacker = (Player) ev.getDamager();
                // A missing entry is loaded here, so the check works even without an earlier join
                // event.
                if(!(friede.containsKey(attacker))){
				friede.put(attacker, Utils.getUserFriedeList(attacker));}
				
				List<String> friends = friede.get(attacker);
                // Only direct hits by one player on another are checked. The defender's name is
                // lowercased to match the stored form. Reading only the attacker's list is enough
                // because each pair is stored in both directions.
                if(friends.contains(defender.getName().toLowerCase())){
                  attacker.sendMessage("§3§l[§6nFriede§3§l]§a Du hast mit " + defender.getName() + " friede");
                  ev.setCancelled(true);
                 return;
                
                }
			}
	}
               
            }
