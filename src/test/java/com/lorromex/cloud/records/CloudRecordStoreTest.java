package com.lorromex.cloud.records;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The list of recordings kept on the company's cloud: one "id=query" line per recording, merged so
 * the newest record of each recording wins.
 */
class CloudRecordStoreTest {

	private static final CloudRecordStore STORE = CloudRecordStore.getInstance();

	private static Map<String, CloudRecord> load(String text) throws Exception {
		return STORE.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String save(Map<String, CloudRecord> records) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		STORE.save(out, records);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void listLinesAreReadAsRecordsAndWrittenBack() throws Exception {
		Map<String, CloudRecord> list = load("rec-a1=lastModified=100&commitId=7&ETag=%22e1%22&sizeInKB=12&removed=false\n\n"
				+ "rec-a2=lastModified=200&commitId=8&ETag=x&sizeInKB=1&removed=TRUE\n");
		CloudRecord a1 = list.get("rec-a1");
		assertEquals(100, a1.getLastModified());
		assertEquals(7, a1.getCommitId());
		assertEquals("\"e1\"", a1.getETag());
		assertFalse(a1.isRemoved());
		assertTrue(list.get("rec-a2").isRemoved());
		String saved = save(Map.of("rec-a1", a1));
		assertTrue(saved.contains("rec-a1=lastModified=100&commitId=7&ETag=%22e1%22&sizeInKB=12&removed=false\n"), saved);
		assertTrue(saved.contains("rec-a2=lastModified=200"), "keys the caller lacks stay in the list: " + saved);
	}

	@Test
	void aNewRecordIsSavedAndReadBack() throws Exception {
		CloudRecord made = new CloudRecord(9, 900, "e9", 34, true);
		assertTrue(made.isRemoved());
		String saved = save(Map.of("rec-c", made));
		assertTrue(saved.contains("rec-c=") && saved.contains("sizeInKB=34") && saved.contains("removed=true"), saved);
	}

	@Test
	void onlyAStrictlyNewerRecordReplacesTheKnownOne() throws Exception {
		load("rec-b=lastModified=500&commitId=1\n");
		assertEquals(1, load("rec-b=lastModified=400&commitId=2\n").get("rec-b").getCommitId(), "older ignored");
		assertEquals(1, load("rec-b=lastModified=500&commitId=3\n").get("rec-b").getCommitId(), "tie keeps the known one");
		assertEquals(4, load("rec-b=lastModified=501&commitId=4\n").get("rec-b").getCommitId(), "newer wins");
	}

	@Test
	void plainStoreKeepsLastLineAndSavesEmptyRecordAsBareKey() throws Exception {
		FileRecordStore store = new FileRecordStore();
		Map<String, Record> map = store.load(new ByteArrayInputStream("k=a=1\nbare\nk=a=2&b=x%26y\n".getBytes(StandardCharsets.UTF_8)));
		assertFalse(store.isMerging());
		assertEquals(Map.of("a", "2", "b", "x&y"), ((ParsedRecord) map.get("k")).entries);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.save(out, map);
		assertEquals("k=a=2&b=x%26y\nbare\n", out.toString(StandardCharsets.UTF_8));
	}
}
