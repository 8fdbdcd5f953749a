// Stand-in for the Minecraft server: loads the plugin jar, then plays the actions read from standard input.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    final CommandSender console;
    final Map<String, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final Economy economy = new Economy();

    public Server(PrintStream out) {
        this.out = out;
        console = message -> print("[console] " + message);
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.load(args[0]);
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) server.handle(in.nextLine());
    }

    public void load(String path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(path).toURI().toURL()}, getClass().getClassLoader());
        // Only main and each command's usage are read from plugin.yml here; Bukkit also reads
        // name, version, permissions and more, and calls onLoad before onEnable.
        Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
        ((Map<String, Map<String, String>>) yml.get("commands")).forEach((name, command) -> commands.put(name, new Command(command.get("usage"))));
        servicesManager.register(Economy.class, economy);
        ((JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance()).onEnable();
    }

    public void handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (words[0].equals("join")) {
            players.put(words[1], new Player(words[1], line.endsWith(" op")));
            economy.depositPlayer(players.get(words[1]), Double.parseDouble(words[2]));
        } else if (words[0].equals("wait")) {
            for (long tick = Long.parseLong(words[1]) * 20; tick > 0; tick--) {
                for (BukkitRunnable task : List.copyOf(tasks)) if (task.tick()) tasks.remove(task);
            }
        } else if (words[1].equals("click")) {
            click(words[0], Integer.parseInt(words[2]));
        } else {
            dispatch(players.get(words[0]), line.substring(line.indexOf('/') + 1));
        }
    }

    public InventoryClickEvent click(String name, int slot) throws ReflectiveOperationException {
        return pluginManager.callEvent(new InventoryClickEvent(players.get(name), slot));
    }

    // A command no plugin owns, like the permissions plugin's, is printed as the console's.
    void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = commands.get(words[0]);
        if (command == null) console.sendMessage(line);
        else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    public void print(String line) { out.println(line); }
    public void schedule(BukkitRunnable task) { tasks.add(task); }
    public ServicesManager getServicesManager() { return servicesManager; }
    public Command getCommand(String name) { return commands.get(name); }
}
