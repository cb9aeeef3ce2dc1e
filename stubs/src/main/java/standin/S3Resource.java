/*
 * Part of the FileService stand-in (see ReportServiceStandIn): the S3 operations the AWS SDK's TransferManager
 * sends for an upload, path-style: PUT object, multipart initiate, list parts, upload part, complete and abort.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

@javax.ws.rs.Path("{bucket}/{key: .+}")
public class S3Resource {

	private static final String SHA_HEADER = "x-amz-content-sha256";

	private final Path folder;

	/**
	 * The parts of each running multipart upload by number.
	 */
	private final Map<String, SortedMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

	public S3Resource(Path folder) {
		this.folder = folder;
	}

	/**
	 * Stores an object, or a part where an upload id is given; the ETag is the quoted hex MD5.
	 */
	@PUT
	public Response put(@PathParam("bucket") String bucket, @PathParam("key") String key, @QueryParam("uploadId") String uploadId,
			@QueryParam("partNumber") Integer partNumber, @HeaderParam(SHA_HEADER) String sha, InputStream body) throws Exception {
		// The x-amz-content-sha256 payload hash is not checked against the body, which S3 does for
		// a signed, non-streaming payload.
		byte[] data = sha != null && sha.startsWith("STREAMING-") ? decodeChunks(body) : readAll(body);
		if (uploadId == null) {
			// Any bucket name is accepted and created as a folder, where S3 answers NoSuchBucket
			// for a bucket that does not exist.
			write(bucket, key, data);
		} else {
			upload(uploadId).put(partNumber, data);
		}
		return Response.ok().header("ETag", etag(data)).build();
	}

	/**
	 * Initiates a multipart upload (?uploads) or completes one (?uploadId) from the parts the body lists.
	 */
	@POST
	@Produces(MediaType.APPLICATION_XML)
	public String post(@PathParam("bucket") String bucket, @PathParam("key") String key, @QueryParam("uploadId") String uploadId,
			InputStream body) throws Exception {
		String ids = "<Bucket>" + bucket + "</Bucket><Key>" + key + "</Key>";
		if (uploadId == null) {
			String id = UUID.randomUUID().toString();
			uploads.put(id, new TreeMap<>());
			return "<InitiateMultipartUploadResult>" + ids + "<UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>";
		}
		SortedMap<Integer, byte[]> parts = upload(uploadId);
		// Only the PartNumber elements are read; S3 also compares each listed ETag with the stored
		// part and rejects a mismatch as InvalidPart.
		NodeList numbers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body).getElementsByTagName("PartNumber");
		ByteArrayOutputStream object = new ByteArrayOutputStream();
		for (int i = 0; i < numbers.getLength(); i++) {
			object.write(parts.get(Integer.valueOf(numbers.item(i).getTextContent().trim())));
		}
		uploads.remove(uploadId);
		byte[] data = object.toByteArray();
		write(bucket, key, data);
		// The ETag is the MD5 of the whole object, unlike S3, whose multipart ETag is the MD5 of
		// the part MD5s followed by "-" and the part count.
		return "<CompleteMultipartUploadResult><Location>/" + bucket + "/" + key + "</Location>" + ids + "<ETag>" + etag(data)
				+ "</ETag></CompleteMultipartUploadResult>";
	}

	/**
	 * Lists the parts of a running multipart upload (?uploadId), all in one page.
	 */
	@GET
	@Produces(MediaType.APPLICATION_XML)
	public String listParts(@PathParam("bucket") String bucket, @PathParam("key") String key, @QueryParam("uploadId") String uploadId)
			throws NoSuchAlgorithmException {
		StringBuilder parts = new StringBuilder();
		for (Map.Entry<Integer, byte[]> part : upload(uploadId).entrySet()) {
			parts.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><ETag>").append(etag(part.getValue()))
					.append("</ETag><Size>").append(part.getValue().length).append("</Size></Part>");
		}
		// IsTruncated is always false, whereas S3 pages the list at 1000 parts by default.
		return "<ListPartsResult><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><UploadId>" + uploadId
				+ "</UploadId><IsTruncated>false</IsTruncated>" + parts + "</ListPartsResult>";
	}

	@DELETE
	public void abort(@QueryParam("uploadId") String uploadId) {
		// An unknown upload id is ignored here, while S3 answers 404 NoSuchUpload.
		uploads.remove(uploadId);
	}

	private SortedMap<Integer, byte[]> upload(String uploadId) {
		SortedMap<Integer, byte[]> parts = uploads.get(uploadId);
		if (parts == null) {
			throw new NotFoundException("No upload with id " + uploadId);
		}
		return parts;
	}

	private void write(String bucket, String key, byte[] data) throws IOException {
		Path target = folder.resolve(bucket).resolve(key);
		Files.createDirectories(target.getParent());
		Files.write(target, data);
	}

	/**
	 * Reads an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" data "\r\n", ended by size 0.
	 */
	private static byte[] decodeChunks(InputStream body) throws IOException {
		DataInputStream in = new DataInputStream(body);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (true) {
			String header = readLine(in);
			// The chunk-signature after the semicolon is dropped unchecked, whereas S3 verifies
			// each chunk's signature.
			int size = Integer.parseInt(header.split(";")[0], 16);
			if (size == 0) {
				return out.toByteArray();
			}
			byte[] chunk = new byte[size];
			in.readFully(chunk);
			out.write(chunk);
			readLine(in);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b < 0) {
				throw new IOException("aws-chunked body ends early");
			}
			line.write(b);
		}
		return new String(line.toByteArray(), StandardCharsets.US_ASCII).trim();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String etag(byte[] data) throws NoSuchAlgorithmException {
		return String.format("\"%032x\"", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
