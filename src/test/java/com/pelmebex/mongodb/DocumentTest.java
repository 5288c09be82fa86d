/*
 * Stores small PDF documents in Mongo through the mongoDocument bean. It then looks them up by
 * uri, by user and directory, by business id and directory, and by user and business id, and
 * deletes them step by step. The user field is unique per test instance, so the counts see only
 * this run's documents. A second test expects MongoException for a directory type outside the
 * known set and for a directory id that does not exist.
 */
package com.pelmebex.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.pelmebex.BackendTestBase;
import com.pelmebex.mongodb.enums.DocumentsType;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.DocumentModel;
import com.pelmebex.mongodb.service.MongoDocument;
import com.pelmebex.mongodb.service.impl.MongoDocumentImpl;

/**
 * Documents saved one or a list, found and deleted.
 */
public class DocumentTest extends BackendTestBase {

	private final String user = "user" + System.nanoTime();

	/**
	 * The content is the name's bytes, so reading a document back yields its name.
	 */
	private DocumentModel document(String name, Integer directoryType, String businessId) {
		return new DocumentModel(user, DocumentsType.PDF.getName(), name, directoryType, businessId,
				new ByteArrayInputStream(name.getBytes()));
	}

	@Test
	public void saveFindAndDeleteDocuments() throws Exception {
		MongoDocument documents = bean("mongoDocument", MongoDocument.class);
		DocumentModel contract = documents.saveDocument(document("contract", MongoDirectory.JIEKUAN.getValue(), "loan1"));
		// The list form drops the entry with directory type 999 instead of throwing, so two of the
		// three come back; the single form throws on the same input in the next test.
		List<DocumentModel> saved = ((MongoDocumentImpl) documents).saveDocument(Arrays.asList(
				document("agreement", MongoDirectory.XIEYI.getValue(), "loan1"), document("other", MongoDirectory.XIEYI.getValue(), "loan2"),
				document("bad type", 999, "loan1")));
		assertEquals(2, saved.size());

		DocumentModel found = documents.find(contract.getDocumentUri());
		assertEquals("contract", found.getDocumentName());
		assertEquals("/document/" + contract.getDocumentUri(), found.getDocumentUrl());
		assertEquals("contract", IOUtils.toString(found.getInStream(), "UTF-8"));
		assertEquals(1, documents.find(user, contract.getDirectoryId()).size());
		assertEquals(1, documents.find("loan1", MongoDirectory.XIEYI.getValue()).size());
		// contract and agreement share business id loan1, while other uses loan2.
		assertEquals(2, documents.findList(user, "loan1").size());

		documents.deleteOne(contract.getDocumentUri());
		assertEquals(1, documents.findList(user, "loan1").size());
		// Deleting by user and business id leaves the loan2 document; deleting by user alone then
		// clears the rest.
		documents.deleteAll(user, "loan1");
		assertTrue(documents.findList(user, "loan1").isEmpty());
		assertEquals(1, documents.findList(user, "loan2").size());
		documents.deleteAll(user);
		assertTrue(documents.findList(user, "loan2").isEmpty());
	}

	@Test
	public void documentOutsideAKnownDirectoryIsRefused() throws Exception {
		MongoDocument documents = bean("mongoDocument", MongoDocument.class);
		for (DocumentModel bad : Arrays.asList(document("bad type", 999, "b"), new DocumentModel(user, null, "PDF", "no dir",
				MongoDirectory.XIEYI.getValue(), "no-such-dir", "b", 0L, 0L, new ByteArrayInputStream(new byte[1])))) {
			try {
				documents.saveDocument(bad);
				fail("saved " + bad.getDocumentName());
			} catch (MongoException expected) {
			}
		}
		try {
			documents.find(user, "no-such-dir");
			fail("listed a missing directory");
		} catch (MongoException expected) {
		}
	}
}
