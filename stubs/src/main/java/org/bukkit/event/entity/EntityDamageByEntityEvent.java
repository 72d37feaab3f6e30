/*
 * Holds only a damager, a victim and a cancel flag; Bukkit's event extends EntityDamageEvent and
 * also carries a damage cause and amount.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for the Minecraft server's Bukkit API: one entity hits another. */
public class EntityDamageByEntityEvent {
	private final Entity damager;
	private final Entity entity;
	private boolean cancelled;

	public EntityDamageByEntityEvent(Entity damager, Entity entity) {
		this.damager = damager;
		this.entity = entity;
	}

	public Entity getDamager() {
		return damager;
	}

	public Entity getEntity() {
		return entity;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
