package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server's Bukkit API: a plug-in's config.yml and its options, read
 * and written as YAML; a dotted path such as Config.Host is a nested key.
 */
public class FileConfiguration {
	private final File file;
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private Map<String, Object> data = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file) {
		this.file = file;
		try {
			if (file.exists()) {
				Map<String, Object> read = new Yaml().load(Files.readString(file.toPath()));
				if (read != null) {
					data = read;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public String getString(String path) {
		Object value = data;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		if (value == null) {
			value = defaults.get(path);
		}
		return value == null ? null : value.toString();
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	/** Writes the file; with copyDefaults, each default that the file lacks is written too. */
	@SuppressWarnings("unchecked")
	public void save() {
		if (copyDefaults) {
			defaults.forEach((path, value) -> {
				Map<String, Object> map = data;
				String[] keys = path.split("\\.");
				for (int i = 0; i < keys.length - 1; i++) {
					map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
				}
				map.putIfAbsent(keys[keys.length - 1], value);
			});
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), new Yaml(options).dump(data));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
