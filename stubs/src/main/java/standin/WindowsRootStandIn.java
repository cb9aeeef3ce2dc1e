/*
 * Stand-in for the Windows root certificate store: a provider named SunMSCAPI with KeyStore type Windows-ROOT,
 * which only Windows JREs have. Its store holds the JRE's trusted certificates. The example and the tests install
 * it; the bundle itself never does.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public class WindowsRootStandIn extends Provider {

	private static final long serialVersionUID = 1L;

	private static final String NAME = "SunMSCAPI";

	public WindowsRootStandIn() {
		super(NAME, 1.0, "Stand-in for the Windows root certificate store");
		putService(new Service(this, "KeyStore", "Windows-ROOT", RootStore.class.getName(), null, null));
	}

	/**
	 * Adds the provider where the JRE has no SunMSCAPI of its own.
	 */
	public static synchronized void install() {
		if (Security.getProvider(NAME) == null) {
			Security.addProvider(new WindowsRootStandIn());
		}
	}

	/**
	 * Loads the JRE's trust store (javax.net.ssl.trustStore if set, else java.home/lib/security/cacerts), whatever
	 * stream it is given, and hands every call on to it.
	 */
	public static class RootStore extends KeyStoreSpi {

		private KeyStore store;

		@Override
		public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
				CertificateException {
			// Unlike the real Windows-ROOT store, which is read from the Windows system root
			// certificate store, this reads the JRE trust store file and ignores the given stream
			// and password.
			String path = System.getProperty("javax.net.ssl.trustStore",
					System.getProperty("java.home") + "/lib/security/cacerts");
			try (InputStream in = new FileInputStream(path)) {
				store = KeyStore.getInstance(KeyStore.getDefaultType());
				store.load(in, null);
			} catch (KeyStoreException e) {
				throw new IOException(e);
			}
		}

		@Override
		public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
			try {
				return store.getKey(alias, password);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return call(() -> store.getCertificateChain(alias));
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return call(() -> store.getCertificate(alias));
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return call(() -> store.getCreationDate(alias));
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
			store.setKeyEntry(alias, key, password, chain);
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
			store.setKeyEntry(alias, key, chain);
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
			// Adding or deleting entries here changes only the in-memory copy loaded from the
			// trust store file, whereas the real provider writes them to the Windows certificate
			// store.
			store.setCertificateEntry(alias, cert);
		}

		@Override
		public void engineDeleteEntry(String alias) throws KeyStoreException {
			store.deleteEntry(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return call(store::aliases);
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return call(() -> store.containsAlias(alias));
		}

		@Override
		public int engineSize() {
			return call(store::size);
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return call(() -> store.isKeyEntry(alias));
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return call(() -> store.isCertificateEntry(alias));
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return call(() -> store.getCertificateAlias(cert));
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
				CertificateException {
			try {
				store.store(stream, password);
			} catch (KeyStoreException e) {
				throw new IOException(e);
			}
		}

		/**
		 * The loaded store never throws KeyStoreException for a read.
		 */
		private static <T> T call(StoreCall<T> call) {
			try {
				return call.get();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		private interface StoreCall<T> {
			T get() throws GeneralSecurityException;
		}
	}
}
