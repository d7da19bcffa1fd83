/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.xm_lib), simulating the device: the
 * server's db of POS objects, held in memory under their keys and saved to / opened from files.
 */
package com.ixsano.xmas.xm_lib;

import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.Out;

import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFileChooser;

/**
 * The db of POS objects: each object, under its key, holds named items and the file it was last saved to
 * or opened from. A POS file is plain text: the line {@value #FORMAT}, then per item a line
 * "item=&lt;name&gt;" followed by "&lt;field&gt;=&lt;value&gt;" lines for the fields of its XmasPosData (type,
 * nbPtsX, nbPtsY, stepX, stepY, x, y, z, zx, zy; an empty value is a null field).
 */
public class PdbExtended {

	/** The first line of a POS file */
	private static final String FORMAT = "POS file of the simulated microscope server, version 1";
	/** The key of the line that starts an item */
	private static final String ITEM = "item";

	private final Map<String, DbObject> objects = new ConcurrentHashMap<>();

	/** Creates an empty object under the key, replacing any object of that key. */
	public void XmasDbObjectNew(String key, XmasDbObject_t type, XmasDbFlag flag) {
		objects.put(key, new DbObject());
	}

	public void XmasDbObjectDelete(String key) throws CommoreExecutionException {
		if (objects.remove(key) == null) {
			throw ServiceAccess.failure("No POS object " + key);
		}
	}

	/** Adds a copy of the data as an item of the object. */
	public void XmasDbPosItemAdd(String key, String name, XmasPosData data) throws CommoreExecutionException {
		object(key).items.add(new Item(name, fields(data)));
	}

	/**
	 * Copies an item of the object into data, its number of points (nbPtsX * nbPtsY, 0 when unknown)
	 * into nbPts and its name into name.
	 */
	public void XmasDbPosItemByIndex(String key, int index, XmasPosData data, Out<Integer> nbPts, Out<String> name)
			throws CommoreExecutionException {
		List<Item> items = object(key).items;
		if (index < 0 || index >= items.size()) {
			throw ServiceAccess.failure("No item " + index + " in the POS object " + key);
		}
		Item item = items.get(index);
		fill(data, item.fields());
		nbPts.set(data.getNbPtsX() != null && data.getNbPtsY() != null ? data.getNbPtsX() * data.getNbPtsY() : 0);
		name.set(item.name());
	}

	public void XmasDbSaveInFile(String key, String path) throws CommoreExecutionException {
		save(object(key), new File(path));
	}

	/**
	 * Asks the user for the file with a save dialog and saves the object in it.
	 * @return 1 when saved (fileName then holds the chosen path), 0 when the user cancelled
	 */
	public int XmasDbSaveAs(String key, Out<String> fileName) throws CommoreExecutionException {
		DbObject object = object(key);
		File file = askFile(true);
		if (file == null) {
			return 0;
		}
		save(object, file);
		fileName.set(file.getPath());
		return 1;
	}

	/** Replaces the items of the object by those of the file. */
	public void XmasDbOpenFromFile(String key, String path) throws CommoreExecutionException {
		open(object(key), new File(path));
	}

	/**
	 * Asks the user for the file with an open dialog and opens it as {@link #XmasDbOpenFromFile} does;
	 * fileName then holds the chosen path. A cancelled dialog is refused ("No file was opened").
	 */
	public void XmasDbOpen(String key, Out<String> fileName) throws CommoreExecutionException {
		DbObject object = object(key);
		File file = askFile(false);
		if (file == null) {
			throw ServiceAccess.failure("No file was opened");
		}
		open(object, file);
		fileName.set(file.getPath());
	}

	/**
	 * Gives the absolute path of the file the object was last saved to or opened from, null if none.
	 */
	public void XmasDbGetFullFileName(String key, Out<String> fullFileName) throws CommoreExecutionException {
		fullFileName.set(object(key).file);
	}

	private DbObject object(String key) throws CommoreExecutionException {
		DbObject object = objects.get(key);
		if (object == null) {
			throw ServiceAccess.failure("No POS object " + key);
		}
		return object;
	}

	private static void save(DbObject object, File file) throws CommoreExecutionException {
		StringBuilder text = new StringBuilder(FORMAT).append(System.lineSeparator());
		for (Item item : object.items) {
			text.append(ITEM).append('=').append(item.name()).append(System.lineSeparator());
			item.fields().forEach((field, value) -> text.append(field).append('=').append(value).append(System.lineSeparator()));
		}
		try {
			Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw ServiceAccess.failure("Cannot write " + file.getAbsolutePath());
		}
		object.file = file.getAbsolutePath();
	}

	private static void open(DbObject object, File file) throws CommoreExecutionException {
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (CharacterCodingException e) {
			throw notPosFile(file);
		} catch (IOException e) {
			throw ServiceAccess.failure("Cannot read " + file.getAbsolutePath());
		}
		if (lines.isEmpty() || !lines.get(0).equals(FORMAT)) {
			throw notPosFile(file);
		}
		List<Item> items = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			int equals = line.indexOf('=');
			if (line.isBlank()) {
				continue;
			} else if (equals < 0) {
				throw notPosFile(file);
			} else if (line.substring(0, equals).equals(ITEM)) {
				items.add(new Item(line.substring(equals + 1), new LinkedHashMap<>()));
			} else if (items.isEmpty()) {
				throw notPosFile(file);
			} else {
				items.get(items.size() - 1).fields().put(line.substring(0, equals), line.substring(equals + 1));
			}
		}
		try {
			for (Item item : items) {
				fill(new XmasPosData(), item.fields());
			}
		} catch (IllegalArgumentException e) {
			throw notPosFile(file);
		}
		object.items.clear();
		object.items.addAll(items);
		object.file = file.getAbsolutePath();
	}

	private static CommoreExecutionException notPosFile(File file) {
		return ServiceAccess.failure("Not a POS file: " + file.getAbsolutePath());
	}

	/** The fields of the data as text, in the order of the file. */
	private static Map<String, String> fields(XmasPosData data) {
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("type", text(data.getType()));
		fields.put("nbPtsX", text(data.getNbPtsX()));
		fields.put("nbPtsY", text(data.getNbPtsY()));
		fields.put("stepX", text(data.getStepX()));
		fields.put("stepY", text(data.getStepY()));
		fields.put("x", text(data.getX()));
		fields.put("y", text(data.getY()));
		fields.put("z", text(data.getZ()));
		fields.put("zx", text(data.getZX()));
		fields.put("zy", text(data.getZY()));
		return fields;
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Sets the fields of the data from their text.
	 * @throws IllegalArgumentException for an unknown field or a value that does not parse
	 */
	private static void fill(XmasPosData data, Map<String, String> fields) {
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String value = field.getValue().isEmpty() ? null : field.getValue();
			switch (field.getKey()) {
				case "type" -> data.setType(value == null ? null : XmasPosType_t.valueOf(value));
				case "nbPtsX" -> data.setNbPtsX(value == null ? null : Integer.valueOf(value));
				case "nbPtsY" -> data.setNbPtsY(value == null ? null : Integer.valueOf(value));
				case "stepX" -> data.setStepX(value == null ? null : Float.valueOf(value));
				case "stepY" -> data.setStepY(value == null ? null : Float.valueOf(value));
				case "x" -> data.setX(value == null ? null : Integer.valueOf(value));
				case "y" -> data.setY(value == null ? null : Integer.valueOf(value));
				case "z" -> data.setZ(value == null ? null : Integer.valueOf(value));
				case "zx" -> data.setZX(value == null ? null : Integer.valueOf(value));
				case "zy" -> data.setZY(value == null ? null : Integer.valueOf(value));
				default -> throw new IllegalArgumentException("Unknown POS field " + field.getKey());
			}
		}
	}

	/**
	 * Asks the user for a file with a save or an open dialog (the callers are on the Swing event thread).
	 * @return the chosen file, null when the user cancelled
	 */
	private static File askFile(boolean save) {
		JFileChooser chooser = new JFileChooser();
		int answer = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** A POS object: its items and the absolute path of its file (null while it has none). */
	private static final class DbObject {
		private final List<Item> items = new ArrayList<>();
		private String file;
	}

	/** A named item of a POS object, its data as text by field name. */
	private record Item(String name, Map<String, String> fields) {
	}
}
