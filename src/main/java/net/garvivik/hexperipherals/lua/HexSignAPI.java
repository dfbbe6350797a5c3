package net.garvivik.hexperipherals.lua;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.computer.menu.ComputerMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.garvivik.hexperipherals.note.CertChainLink;
import net.garvivik.hexperipherals.note.DigitalSigning;
import net.garvivik.hexperipherals.note.NoteCert;
import net.garvivik.hexperipherals.note.SignKeyFile;
import net.garvivik.hexperipherals.note.SignPubFile;
import net.garvivik.hexperipherals.world.NoteAuthoritySavedData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code hexsign} Lua API for digital signatures. Every function except {@code hasCrypto} and
 * {@code lastScanCert} needs a Cryptographic Accelerator attached. File I/O goes through
 * {@link ComputerFiles}; signing and certification through
 * {@link net.garvivik.hexperipherals.note.DigitalSigning}.
 */
public final class HexSignAPI implements ILuaAPI {

    private final IComputerSystem computer;

    public HexSignAPI(IComputerSystem computer) {
        this.computer = computer;
    }

    public static HexSignAPI create(IComputerSystem computer) {
        return new HexSignAPI(computer);
    }

    @Override
    public String[] getNames() {
        return new String[]{"hexsign"};
    }

    @Override
    public String getModuleName() {
        return "hexsign";
    }

    /** True while a Cryptographic Accelerator peripheral is attached. */
    @LuaFunction
    public final boolean hasCrypto() {
        return cryptoPresent();
    }

    /** Generate an asymmetric key pair: writes the private .signkey and the shareable .signpub beside it. */
    @LuaFunction
    public final void generate(String path) throws LuaException {
        requireCrypto();
        ServerPlayer player = requirePlayer();
        SignKeyFile keyFile = SignKeyFile.generate(player.getGameProfile().getName());
        write(path, keyFile.toJson());
        write(publicPath(path), keyFile.toPublic().toJson());
    }

    /**
     * Sign a file with an asymmetric identity and write the result to <path>.cert. If a certificate exists
     * for that identity's public key, it is embedded in the result as the chain.
     */
    @LuaFunction
    public final void sign(String path, String keyPath) throws LuaException {
        requireCrypto();
        SignKeyFile key = SignKeyFile.fromJson(read(keyPath));
        List<CertChainLink> chain = chainFor(publicPath(keyPath));
        NoteCert cert = DigitalSigning.signFile(read(path), key, chain, gameTime());
        write(path + ".cert", cert.toJson());
    }

    /** Certify a subject public key: <subjectSignPub> here, issuer is {@code "player"} or a .signkey path. */
    @LuaFunction
    public final void certify(String subjectSignPub, String issuer) throws LuaException {
        requireCrypto();
        SignPubFile subject = SignPubFile.fromJson(read(subjectSignPub));
        CertChainLink link;
        if ("player".equalsIgnoreCase(issuer)) {
            ServerPlayer player = requirePlayer();
            // The player's authority certifies only while that player has this computer open.
            if (!(player.containerMenu instanceof ComputerMenu menu) || menu.getComputer() == null
                    || menu.getComputer().getID() != computer.getID()) {
                throw new LuaException("A player must be using this computer");
            }
            NoteAuthoritySavedData data = NoteAuthoritySavedData.get(player.serverLevel());
            link = DigitalSigning.certifyByPlayer(subject, player.getGameProfile().getName(), player.getUUID(),
                    data.playerSeed(player.getUUID()));
        } else {
            SignKeyFile issuerKey = SignKeyFile.fromJson(read(issuer));
            link = DigitalSigning.certify(subject, issuerKey, gameTime());
        }
        write(certPath(subjectSignPub), link.toJson());
    }

    /**
     * Verify a file against its certificate. Returns a table: {@code ok}, {@code reason}, {@code signers}
     * (names of authenticated signers) and {@code chain} (each link as "issuer -> subject").
     */
    @LuaFunction
    public final MethodResult verify(String path, String certPath) throws LuaException {
        requireCrypto();
        NoteCert cert = NoteCert.fromJson(read(certPath));
        NoteCert.VerifyResult result = cert.verifyContents(read(path));

        Map<String, Object> out = new HashMap<>();
        out.put("ok", result.ok());
        out.put("reason", result.reason());
        out.put("signers", result.signers());
        List<String> chain = new ArrayList<>();
        for (CertChainLink link : result.chain()) {
            chain.add(link.issuerName() + " -> " + link.subjectName());
        }
        out.put("chain", chain);
        return MethodResult.of(out);
    }

    /** The serialized cert from the most recent note scan at this computer (or nil if none). */
    @LuaFunction
    public final String lastScanCert() {
        return NoteScanHooks.lastCert(computer.getID());
    }

    private List<CertChainLink> chainFor(String subjectSignPub) {
        List<CertChainLink> chain = new ArrayList<>();
        String certPath = certPath(subjectSignPub);
        if (ComputerFiles.exists(computer, certPath)) {
            try {
                chain.add(CertChainLink.fromJson(read(certPath)));
            } catch (LuaException ignored) {
                // an unreadable cert: sign without it
            }
        }
        return chain;
    }

    private boolean cryptoPresent() {
        for (IPeripheral peripheral : computer.getAvailablePeripherals().values()) {
            if ("cryptographic_accelerator".equals(peripheral.getType())) {
                return true;
            }
        }
        return false;
    }

    private void requireCrypto() throws LuaException {
        if (!cryptoPresent()) {
            throw new LuaException("A Cryptographic Accelerator must be connected");
        }
    }

    private ServerPlayer requirePlayer() throws LuaException {
        ServerLevel level = computer.getLevel();
        BlockPos pos = computer.getPosition();
        if (level == null || pos == null) {
            throw new LuaException("A player must be using this computer");
        }
        ServerPlayer nearest = (ServerPlayer) level.getNearestPlayer(
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                HexPeripheralsConfig.signPlayerRange(), false);
        if (nearest == null) {
            throw new LuaException("A player must be using this computer");
        }
        return nearest;
    }

    private long gameTime() {
        ServerLevel level = computer.getLevel();
        return level == null ? 0L : level.getGameTime();
    }

    private String read(String path) throws LuaException {
        try {
            return ComputerFiles.read(computer, path);
        } catch (Exception e) {
            throw new LuaException(ComputerFiles.luaIoException(e, ComputerFiles.CANNOT_READ));
        }
    }

    private void write(String path, String content) throws LuaException {
        try {
            ComputerFiles.write(computer, path, content);
        } catch (Exception e) {
            throw new LuaException(ComputerFiles.luaIoException(e, ComputerFiles.CANNOT_WRITE));
        }
    }

    private static String publicPath(String keyPath) {
        return keyPath.endsWith(".signkey")
                ? keyPath.substring(0, keyPath.length() - 8) + ".signpub"
                : keyPath + ".signpub";
    }

    private static String certPath(String path) {
        return path.endsWith(".cert") ? path : path + ".cert";
    }
}
