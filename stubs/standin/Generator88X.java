/*
 * STAND-IN for the 88X video generator (a device, not rebuilt here): it lets the
 * upgrade utility's network path run on this machine.
 *   port 21: FTP (Apache FtpServer) over a folder that holds tffs0/ and card0/
 *   port 23: the command line, one line in, one line out
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=standin.Generator88X -Dexec.args="FOLDER 127.0.0.2 [options]"
 * Options: --model M --firmware F --bootrom B --gateware G --flash BYTES --no-fmem
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.USER;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpRequest;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class Generator88X implements AutoCloseable {

	public String model = "882E-AN-CEC-TME-HDCP";
	public String firmware = "20.1885600";
	public String bootRom = "01.04.11";
	public String gateware = "405C,4,2132008:450A,1,6202007:450B,1,2072008";
	public long flashSize = 14000000;
	public boolean freeMemoryCommand = true;
	/** Every command line received, in order. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	private final File m_root;
	private final String m_address;
	private FtpServer m_ftp;
	private ServerSocket m_commandPort;

	public Generator88X(File root, String address) {
		m_root = root;
		m_address = address;
	}

	public static void main(String[] args) throws Exception {
		Generator88X gen = new Generator88X(new File(args[0]), args[1]);
		for (int i = 2; i < args.length; i++) {
			switch (args[i]) {
			case "--model": gen.model = args[++i]; break;
			case "--firmware": gen.firmware = args[++i]; break;
			case "--bootrom": gen.bootRom = args[++i]; break;
			case "--gateware": gen.gateware = args[++i]; break;
			case "--flash": gen.flashSize = Long.parseLong(args[++i]); break;
			case "--no-fmem": gen.freeMemoryCommand = false; break;
			default: throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		gen.start();
		System.out.println("88X generator stand-in on " + args[1] + " ports 21 and 23, files in " + args[0]);
	}

	public Generator88X start() throws Exception {
		new File(m_root, "tffs0").mkdirs();
		new File(m_root, "card0").mkdirs();
		startFtp();
		m_commandPort = new ServerSocket(23, 5, InetAddress.getByName(m_address));
		Thread accept = new Thread(this::acceptCommands, "88X command port");
		accept.start();
		return this;
	}

	public void close() throws IOException {
		m_ftp.stop();
		m_commandPort.close();
	}

	private void startFtp() throws Exception {
		BaseUser user = new BaseUser();
		user.setName(UserManager.ANONYMOUS);
		user.setHomeDirectory(m_root.getAbsolutePath());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		users.save(user);

		// Every login is taken as the anonymous one (the program logs in as "" / "").
		CommandFactoryFactory commands = new CommandFactoryFactory();
		USER login = new USER();
		commands.addCommand("USER", (session, context, request) ->
				login.execute(session, context, new DefaultFtpRequest("USER " + UserManager.ANONYMOUS)));

		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(m_address);
		listener.setPort(21);
		FtpServerFactory server = new FtpServerFactory();
		server.setUserManager(users);
		server.setCommandFactory(commands.createCommandFactory());
		server.addListener("default", listener.createListener());
		m_ftp = server.createServer();
		m_ftp.start();
	}

	private void acceptCommands() {
		while (!m_commandPort.isClosed()) {
			try (Socket client = m_commandPort.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
					PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
				String line;
				while ((line = in.readLine()) != null) {
					String answer = answer(line.trim());
					System.out.println("88X <- " + line.trim() + "\n88X -> " + answer);
					out.print(answer + "\r\n");
					out.flush();
				}
			} catch (IOException e) {
				if (!m_commandPort.isClosed()) {
					System.out.println("88X command port: " + e.getMessage());
				}
			}
		}
	}

	private String answer(String command) throws IOException {
		commands.add(command);
		switch (command.toUpperCase()) {
		case "*IDN?": return "NorthwindSignal," + model + ",04101001," + firmware;
		case "VERF?": return firmware + "," + bootRom;
		case "VERG?": return gateware;
		case "SYSX:FMEM? FILE":
			return freeMemoryCommand ? "FILE: " + (flashSize - bytesUnder(new File(m_root, "tffs0").toPath())) : "Parse Error: 1";
		case "FLSH BROM":
			File image = new File(m_root, "card0/System/bootrom_uncmp.hex");
			if (!image.isFile()) {
				return "Execution Error: no boot ROM image in /card0/System";
			}
			System.out.println("88X flashed the boot ROM from " + image + " (" + image.length() + " bytes)");
			return "Boot ROM flashed";
		default: return "Parse Error: 1";
		}
	}

	private static long bytesUnder(Path dir) throws IOException {
		try (Stream<Path> files = Files.walk(dir)) {
			return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
		}
	}
}
