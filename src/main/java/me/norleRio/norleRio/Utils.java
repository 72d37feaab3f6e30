/*
 * Reads and writes the friede table, where each peace between two players is kept as two rows, one
 * per direction, with both names lowercased. Callers pass a Player for one side and a name for the
 * other. Every name is lowercased and escaped before it is pasted into the SQL text handed to
 * MySQL.Query or MySQL.Update.
 */
package me.norleRio.norleRio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class Utils {
static norleRio plugin;
	
public Utils(norleRio instance) {
plugin = instance;}

	// Doubles backslashes and quotes so a value stays inside its SQL string literal
	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Returns true when any row for the player's lowercased name has a friede value that matches
	 * friede, ignoring case. It returns false when there are no rows, or when an SQLException is
	 * caught, which is only printed.
	 */
	public static boolean getUserHasFriede(Player player, String friede) {
		boolean ret = false;
		try (ResultSet rs =  MySQL.Query("SELECT friede FROM friede WHERE player='" + escape(player.getName().toLowerCase()) + "'")) {
			while(rs.next()) {
				if(rs.getString(1).equalsIgnoreCase(friede.toLowerCase())) {
                    ret = true;}}
			} 
		catch (SQLException e) {e.printStackTrace();
        }
		return ret;}
    
	
	
	
	/**
	 * Both directions are written so that a lookup by either player's name finds the other.
	 */
	public static void AddUserFriede(Player p, String n){
		MySQL.Update("INSERT INTO friede (player,friede) VALUES ('"  + escape(p.getName().toLowerCase()) + "','" + escape(n.toLowerCase()) + "')");
		MySQL.Update("INSERT INTO friede (player,friede) VALUES ('"  + escape(n.toLowerCase()) + "','" + escape(p.getName().toLowerCase()) + "')");
	}
	
	
    public static void DelUserFriede(Player p, String n){
    	MySQL.Update("DELETE FROM friede WHERE player='"  + escape(p.getName().toLowerCase()) + "' AND friede='" + escape(n.toLowerCase()) + "'");
        MySQL.Update("DELETE FROM friede WHERE player='"  + escape(n.toLowerCase()) + "' AND friede='" + escape(p.getName().toLowerCase()) + "'");
    }


     /**
      * Returns the names as stored, which are lowercased. The list is empty when there are no rows
      * or when an SQLException is caught.
      */
     public static List<String> getUserFriedeList(Player player) {
     List<String> Freunde = new ArrayList<String>();
		 try (ResultSet rs =  MySQL.Query("SELECT friede FROM friede WHERE player='" + escape(player.getName().toLowerCase()) + "'")) {
            while(rs.next()) {
                    Freunde.add(rs.getString(1));
            }
            return Freunde;
		 } catch (SQLException e) {
			e.printStackTrace();
        }
		     return Freunde;
     }       
                      
        
}
