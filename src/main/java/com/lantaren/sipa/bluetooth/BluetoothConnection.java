/*
 * One shared instance holds the sockets, the stream and a single worker thread, and every state
 * change happens under its monitor. start and connect first close everything and replace the
 * worker; each worker passes itself to connected or linkDown, which ignore it once another thread
 * has taken over. A working link is handed to a fresh reading thread, so the worker field always
 * names the one thread whose outcome counts. write copies the stream under the lock but writes
 * outside it, locking on the stream instead.
 */
package com.lantaren.sipa.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantaren.sipa.classes.MessageList;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The one RFCOMM link of a Bluetooth match, as the listening side (start) or the connecting side
 * (connect). State: 0 none, 1 listening, 2 connecting, 3 connected. RFCOMM joins and splits
 * writes, so each write is sent as one line ending in '\n' and the reading thread cuts the stream
 * back into lines. Everything it reports goes into MessageList on the main thread as a Message:
 * what 2 with a line read, what 4 with the name of the device once connected, what 5 when the link
 * fails or is lost, after which it listens again.
 */
public final class BluetoothConnection {

	// Both devices run the app, so the service record has one fixed id.
	private static final UUID APP_UUID = UUID.fromString("5f3c8a1e-7b2d-4e69-a0c4-2d9b6e1f8a37");
	private static final String SERVICE_NAME = "Sipa";

	/**
	 * Made lazily by getInstance under the class lock and never cleared, so every caller shares
	 * one link.
	 */
	private static BluetoothConnection instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int state = 0;
	BluetoothServerSocket serverSocket;
	BluetoothSocket socket;
	/**
	 * Set in connected and cleared by closeAll; write copies it under the lock together with the
	 * state check.
	 */
	private OutputStream output;
	/** The thread that owns the link now: accepting, connecting or reading. */
	private Thread worker;

	public static synchronized BluetoothConnection getInstance() {
		if (instance == null) {
			instance = new BluetoothConnection();
		}
		return instance;
	}

	public synchronized int getState() {
		return state;
	}

	/** Listens for the peer; the first device that connects is taken. */
	public synchronized void start() {
		// Drops any earlier server socket, socket and worker first, so a repeated start never
		// leaves two listeners.
		closeAll();
		final BluetoothServerSocket server;
		try {
			// If this throws, state falls back to 0 and no thread starts; unlike connect, no what
			// 5 message is posted.
			server = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(SERVICE_NAME, APP_UUID);
		} catch (IOException e) {
			e.printStackTrace();
			state = 0;
			return;
		}
		serverSocket = server;
		state = 1;
		// The thread later compares itself with worker, so the field is set before the thread
		// starts.
		worker = new Thread() {
			public void run() {
				try {
					// Blocks until a peer connects or the server socket is closed; one connection
					// is accepted per start.
					BluetoothSocket link = server.accept();
					connected(this, link, link.getRemoteDevice());
				} catch (IOException e) {
					// Closed by stop or connect, or the adapter went off: idle, so onResume listens again
					synchronized (BluetoothConnection.this) {
						// A replaced thread must not reset state, or it would overwrite the newer
						// listener or link.
						if (worker == this) {
							worker = null;
							state = 0;
						}
					}
				}
			}
		};
		worker.start();
	}

	/** Connects to the device as the client; a failure is told and it listens again. */
	public synchronized void connect(final BluetoothDevice device) {
		// Also closes a listening server socket, so this device acts as the client alone.
		closeAll();
		final BluetoothSocket client;
		try {
			client = device.createRfcommSocketToServiceRecord(APP_UUID);
		} catch (IOException e) {
			e.printStackTrace();
			// The failure is posted before listening starts again.
			post(5, null);
			start();
			return;
		}
		socket = client;
		state = 2;
		worker = new Thread() {
			public void run() {
				try {
					// Blocks; closing this socket from closeAll ends the call with an exception,
					// and linkDown then ignores the stale thread.
					client.connect();
				} catch (IOException e) {
					linkDown(this);
					return;
				}
				connected(this, client, device);
			}
		};
		worker.start();
	}

	public synchronized void stop() {
		closeAll();
		state = 0;
	}

	/** Sends the bytes as one line; nothing is sent unless connected. */
	public void write(byte[] bytes) {
		OutputStream out;
		synchronized (this) {
			if (state != 3) {
				return;
			}
			// The write runs outside this lock, so a slow write does not hold up start, stop or
			// the reading thread's reports.
			out = output;
		}
		// Example: bytes a, b become a, b, newline; a payload holding a newline itself would
		// arrive as two lines.
		byte[] line = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, line, 0, bytes.length);
		line[bytes.length] = '\n';
		try {
			// Locking on the stream keeps the lines of two concurrent writers from interleaving.
			synchronized (out) {
				out.write(line);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized void connected(Thread from, final BluetoothSocket link, BluetoothDevice device) {
		// A thread that was replaced by stop, start or connect meanwhile gives its socket up.
		if (worker != from) {
			close(link);
			return;
		}
		// One peer is served, so the listening socket is closed once a link exists.
		if (serverSocket != null) {
			close(serverSocket);
			serverSocket = null;
		}
		socket = link;
		final InputStream input;
		try {
			input = link.getInputStream();
			output = link.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			// from is still the worker here, so linkDown reports the failure and listens again.
			linkDown(from);
			return;
		}
		state = 3;
		post(4, device.getName());
		// The accepting or connecting thread hands the link to a new reading thread and ends once
		// this returns.
		worker = new Thread() {
			public void run() {
				readLines(this, input);
			}
		};
		worker.start();
	}

	private void readLines(Thread self, InputStream input) {
		// Bytes collect until a newline: reads of "ab" then "c\nd" post "abc" and keep "d" waiting
		// for its newline.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int count;
			while ((count = input.read(buffer)) != -1) {
				for (int i = 0; i < count; i++) {
					if (buffer[i] == '\n') {
						// Decoding whole lines keeps a UTF-8 character split across two reads
						// intact.
						post(2, line.toString("UTF-8"));
						line.reset();
					} else {
						line.write(buffer[i]);
					}
				}
			}
		} catch (IOException e) {
			// The link broke or was closed
		}
		// Bytes after the last newline are dropped when the link ends.
		linkDown(self);
	}

	/** A link that failed or was lost while still current is told, and listening starts again. */
	private synchronized void linkDown(Thread from) {
		// A stale reading thread returns quietly, so stop closing the socket posts no what 5
		// message.
		if (worker != from) {
			return;
		}
		post(5, null);
		// Runs on the failing worker itself, so closeAll inside start does not interrupt it; the
		// reentrant lock lets start run within this one.
		start();
	}

	private void closeAll() {
		if (serverSocket != null) {
			close(serverSocket);
			serverSocket = null;
		}
		if (socket != null) {
			close(socket);
			socket = null;
		}
		output = null;
		// The interrupt also ends an accept or a read that closing does not wake.
		if (worker != null && worker != Thread.currentThread()) {
			worker.interrupt();
		}
		// Cleared so that the old thread, when it reports back, fails the worker check.
		worker = null;
	}

	/**
	 * Close errors are only logged, so cleanup carries on with the other socket.
	 */
	private static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from worker threads; the add is moved onto the main looper, so MessageList changes
	 * only on the UI thread.
	 */
	private void post(final int what, final Object obj) {
		mainHandler.post(new Runnable() {
			public void run() {
				MessageList.getInstance().add(Message.obtain(null, what, obj));
			}
		});
	}
}
