// Stand-in for the product core: the signing key pairs, kept in the central configuration.
package org.talleto.addon.common.keys;

import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.EdECKey;
import java.security.interfaces.RSAKey;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.rest.keys.KeyPairModel;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.KeyPairDescriptor;

@Component
public class KeyPairServiceImpl implements KeyPairService {
    private static final List<String> TYPES = List.of("ED25519", "RSA");

    @Autowired
    private CentralConfigService centralConfigService;

    @Override
    public synchronized void createKeyPair(KeyPairModel model) {
        if (StringUtils.isBlank(model.getPairName())) {
            throw new IllegalArgumentException("A key pair needs a name");
        }
        if (getKeyPairByName(model.getPairName()) != null) {
            throw new IllegalArgumentException("Key pair '" + model.getPairName() + "' already exists");
        }
        String type = StringUtils.upperCase(model.getPairType(), Locale.ROOT);
        if (!TYPES.contains(type)) {
            throw new IllegalArgumentException("Unsupported key pair type '" + model.getPairType() + "', expected one of " + TYPES);
        }
        checkType(type, publicKey(model.getPublicKey()));
        checkType(type, privateKey(model.getPrivateKey(), model.getPassphrase()));
        KeyPairDescriptor pair = new KeyPairDescriptor();
        pair.setKey(model.getPairName());
        pair.setKeyType(type);
        pair.setAlias(model.getAlias());
        pair.setPublicKey(model.getPublicKey());
        pair.setPrivateKey(model.getPrivateKey());
        pair.setPassphrase(model.getPassphrase());
        pair.setUnavailable(false);
        MutableCentralConfigDescriptor descriptor = centralConfigService.getMutableDescriptor();
        descriptor.getKeyPairs().add(pair);
        centralConfigService.saveEditedDescriptorAndReload(descriptor);
    }

    @Override
    public synchronized void deleteKeyPairs(Set<String> names) {
        MutableCentralConfigDescriptor descriptor = centralConfigService.getMutableDescriptor();
        if (descriptor.getKeyPairs().removeIf(pair -> names.contains(pair.getKey()))) {
            centralConfigService.saveEditedDescriptorAndReload(descriptor);
        }
    }

    @Override
    public List<KeyPairDescriptor> getKeyPairs(List<String> types) {
        return centralConfigService.getDescriptor().getKeyPairs().stream()
                .filter(pair -> types == null || types.isEmpty() || types.stream().anyMatch(t -> t.equalsIgnoreCase(pair.getKeyType())))
                .toList();
    }

    @Override
    public KeyPairDescriptor getKeyPairByName(String name) {
        return centralConfigService.getDescriptor().getKeyPair(name);
    }

    @Override
    public synchronized void updateKeyPair(KeyPairModel model) {
        MutableCentralConfigDescriptor descriptor = centralConfigService.getMutableDescriptor();
        KeyPairDescriptor pair = descriptor.getKeyPair(model.getPairName());
        if (pair == null) {
            throw new IllegalArgumentException("No such key pair '" + model.getPairName() + "'");
        }
        if (StringUtils.isNotBlank(model.getPublicKey())) {
            checkType(pair.getKeyType(), publicKey(model.getPublicKey()));
            pair.setPublicKey(model.getPublicKey());
        }
        if (StringUtils.isNotBlank(model.getAlias())) {
            pair.setAlias(model.getAlias());
        }
        centralConfigService.saveEditedDescriptorAndReload(descriptor);
    }

    @Override
    public boolean verifyKeyPairModel(KeyPairModel model) {
        PrivateKey privateKey = privateKey(model.getPrivateKey(), model.getPassphrase());
        PublicKey publicKey = publicKey(model.getPublicKey());
        byte[] data = new byte[64];
        new SecureRandom().nextBytes(data);
        try {
            String algorithm = privateKey instanceof EdECKey ? "Ed25519" : "SHA256withRSA";
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(privateKey);
            signer.update(data);
            byte[] signature = signer.sign();
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            // e.g. an RSA public key against an Ed25519 private key: not a pair
            return false;
        }
    }

    private static void checkType(String type, Object key) {
        if ("ED25519".equals(type) ? !(key instanceof EdECKey) : !(key instanceof RSAKey)) {
            throw new IllegalArgumentException("The key is not of type " + type);
        }
    }

    private static PublicKey publicKey(String pem) {
        try {
            if (readPem(pem, "public") instanceof SubjectPublicKeyInfo info) {
                return new JcaPEMKeyConverter().getPublicKey(info);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable public key: " + e.getMessage(), e);
        }
        throw new IllegalArgumentException("The public key is not a PEM public key (X.509 SubjectPublicKeyInfo)");
    }

    private static PrivateKey privateKey(String pem, String passphrase) {
        try {
            Object parsed = readPem(pem, "private");
            if (parsed instanceof PKCS8EncryptedPrivateKeyInfo encrypted) {
                if (StringUtils.isEmpty(passphrase)) {
                    throw new IllegalArgumentException("The private key is encrypted and no passphrase was given");
                }
                parsed = encrypted.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(new BouncyCastleProvider()).build(passphrase.toCharArray()));
            } else if (parsed instanceof PEMKeyPair pair) {
                parsed = pair.getPrivateKeyInfo();
            }
            if (parsed instanceof PrivateKeyInfo info) {
                return new JcaPEMKeyConverter().getPrivateKey(info);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable private key: " + e.getMessage(), e);
        }
        throw new IllegalArgumentException("The private key is not a PEM private key (PKCS#8)");
    }

    private static Object readPem(String pem, String what) throws Exception {
        if (StringUtils.isBlank(pem)) {
            throw new IllegalArgumentException("The " + what + " key is missing");
        }
        try (PEMParser parser = new PEMParser(new StringReader(pem))) {
            return parser.readObject();
        }
    }
}
